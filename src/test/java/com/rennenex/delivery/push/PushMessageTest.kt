/*
 * Drives the app's push receiver the way the JPush stub delivers pushes. push builds the nested
 * JSON extras and a broadcast with the received or opened action, then idles the main looper, so
 * the receiver has run before any assertion. Arrived pushes are checked through the MediaPlayers
 * they create, which ShadowMediaPlayer's create listener records, and through the EventBus events
 * the subscriber collects. Opened pushes are checked through the activity each one starts. setUp
 * clears JPushUtil's static player and registers the subscriber; tearDown unregisters it and drops
 * sticky events, so no state carries into the next test.
 */
package com.rennenex.delivery.push

import android.content.Intent
import android.os.Looper
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.rennenex.delivery.AppTest
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.common.event.MediumSoundEvent
import com.rennenex.delivery.business.auth.LoginActivity
import com.rennenex.delivery.business.auth.carregister.CarRegisterActivity
import com.rennenex.delivery.business.delivery.LightningOrdersActivity
import com.rennenex.delivery.business.home.event.NewOrderRemindEvent
import com.rennenex.delivery.entity.AccountInfoEntity
import com.rennenex.delivery.preference_manage.AccountInfoManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Pushes as the push service delivers them: broadcasts to the app's receiver. */
class PushMessageTest : AppTest() {
    /**
     * A getter, so each use reads the application that Robolectric has set up for the current
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val players = mutableListOf<ShadowMediaPlayer>()
    private val events = mutableListOf<Any>()
    /**
     * EventBus picks the method by parameter type, so events receives both kinds in the order they
     * are posted.
     */
    private val subscriber = object {
        @Subscribe
        fun on(e: NewOrderRemindEvent) { events.add(e) }

        @Subscribe
        fun on(e: MediumSoundEvent) { events.add(e) }
    }

    @Before
    fun setUp() {
        // The player is held in a static field; clearing it means each test starts with no player
        // left over from an earlier one.
        JPushUtil.mMediaPlayer = null
        // Robolectric's MediaPlayer needs media info for every data source; this gives each source
        // a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        EventBus.getDefault().register(subscriber)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(subscriber)
        EventBus.getDefault().removeAllStickyEvents()
    }

    @Test
    fun arrivedPushesPlayTheirSoundsInTurnAndPostTheirEvents() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "ordering", "d_pend_order")
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "robbed_order", "d_new_order")
        // Two arrivals back to back create only one player: the second sound waits until the first
        // has finished.
        assertEquals(listOf(sound(R.raw.d_pend_order)), players.map { it.dataSource })
        assertEquals(ShadowMediaPlayer.State.STARTED, players[0].state)
        // Only the ordering push posts a NewOrderRemindEvent; the robbed_order push adds no event
        // here.
        assertEquals(listOf(NewOrderRemindEvent::class.java), events.map { it.javaClass })

        // Completing the first player is what creates the second one, with the queued sound.
        players[0].invokeCompletionListener()
        assertEquals(sound(R.raw.d_new_order), players[1].dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, players[1].state)

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "medium_sound", "payment_arrived")
        // A medium_sound push posts a MediumSoundEvent that carries the push's sound_name.
        assertEquals("payment_arrived", (events.last() as MediumSoundEvent).soundName)

        // An account is stored first so that the logout push has a session to end.
        AccountInfoManager.restoreAccountInfo(Gson().fromJson("""{"uid":"1","utoken":"t"}""", AccountInfoEntity::class.java))
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "login_out_push", "")
        assertFalse(AccountInfoManager.isLogin())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun openedPushesOpenTheScreenOfTheirType() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "auth_audit", "")
        assertEquals(CarRegisterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // orderid travels in the extras as the string "57" and arrives on the started intent as
        // the int extra "orderid".
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "order_rob_push", "d_new_order", orderId = "57")
        shadowOf(app).nextStartedActivity.let {
            assertEquals(LightningOrdersActivity::class.java.name, it.component!!.className)
            assertEquals(57, it.getIntExtra("orderid", 0))
        }

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "notice", "")
        shadowOf(app).nextStartedActivity.let {
            assertEquals(MainActivity::class.java.name, it.component!!.className)
            // The notice screen receives the notification title under JPush's title extra key.
            assertEquals("title", it.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"))
        }
        // Each opened push started exactly one activity, so none is left queued.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    private fun sound(res: Int) = DataSource.toDataSource("android.resource://${app.packageName}/$res")

    private fun push(action: String, type: String, sound: String, orderId: String = "") {
        // The custom fields are serialized to a string first, and that string becomes the "extras"
        // field of the message JSON sent as EXTRA_EXTRA.
        val extra = Gson().toJson(mapOf("datetime" to "2024-05-01 10:00:00", "jpushid" to 1, "type" to type,
            "uid" to "1", "sound_name" to sound, "orderid" to orderId))
        val message = Gson().toJson(mapOf("content_type" to "", "extras" to extra, "msg_content" to "content", "title" to "title"))
        app.sendBroadcast(Intent(action).setPackage(app.packageName)
            .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "title")
            .putExtra(JPushInterface.EXTRA_ALERT, "content")
            .putExtra(JPushInterface.EXTRA_EXTRA, message))
        // The broadcast is delivered through the main looper, so the receiver has not run until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
