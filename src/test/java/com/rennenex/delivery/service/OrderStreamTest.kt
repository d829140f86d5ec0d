/*
 * Runs WebSocketService and MainActivity under Robolectric against TestEnv's server. The tests
 * check that location fixes from the AMap stub reach the server together with the open order, that
 * order frames reach HomeViewModel or EventBus, that frames with a non-zero status are dropped,
 * and that a MediumSoundEvent plays a sound from the server's files. startService builds the
 * service and registers its binder for bindService; startMainWithService then sets up
 * MainActivity, which binds to it. waitFor polls a condition while idling or advancing the main
 * looper. tearDown undoes the shared state the tests change: it destroys the components, cancels
 * the socket, clears the position and restores BASE_URL.
 */
package com.rennenex.delivery.service

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import com.amap.api.location.AMapLocationClient
import com.rennenex.delivery.AppTest
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.TestEnv
import com.rennenex.delivery.TestEnv.server
import com.rennenex.delivery.activity.common.event.MediumSoundEvent
import com.rennenex.delivery.business.home.HomeViewModel
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.data.http.WebSocketHelper
import com.rennenex.delivery.entity.ListenOrderParams.ServiceOrderType
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ComponentController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Location reporting and the order stream, against the replacement server. */
class OrderStreamTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every service and activity controller that was built, so tearDown can destroy them.
     */
    private val controllers = mutableListOf<ComponentController<*, *>>()

    @After
    fun tearDown() {
        controllers.forEach { it.destroy() }
        EventBus.getDefault().removeAllStickyEvents()
        WebSocketHelper.cancelLongConnect()
        AMapLocationClient.setPosition(null)
        // One test points BASE_URL at its own MockWebServer; this puts it back for the next test.
        Constant.BASE_URL = server.baseUrl()
    }

    @Test
    fun fixesGoOutWithTheOpenOrderAndOrderFramesReachHome() {
        val uid = TestEnv.login()
        val orderId = TestEnv.addOrder()
        // The order is rushed before the service starts, yet the first fix is expected with an
        // empty orderid until the service is told about the order.
        runBlocking { TestEnv.api.rushOrder("$orderId") }
        AMapLocationClient.setPosition("31.2304161,121.4737012,上海市,上海市,021,人民广场")
        val activity = startMainWithService()

        waitFor { server.locationCount(uid) >= 1 }
        server.lastLocation(uid).let {
            // The sent coordinates have six decimals: 31.2304161 goes out as 31.230416, and
            // 121.4737012 as 121.473701.
            assertEquals("31.230416", it["lat"].asString)
            assertEquals("121.473701", it["lot"].asString)
            assertEquals("", it["orderid"].asString)
        }

        // The slide on the detail page: a server_order frame with the order starts the service.
        activity.setParams2Service(orderId = "$orderId", type = "server_order")
        // Status 30 on the server is the sign that the server_order frame was handled.
        waitFor { server.orderStatus(orderId) == 30 }
        assertEquals("server_order", server.lastLocation(uid)["type"].asString)
        val home = activity.getViewModel() as HomeViewModel
        // The order frame reaches HomeViewModel as a pair of ServiceOrderType and order info.
        waitFor { home.webSocketOrderInfoEvent.value?.first == ServiceOrderType.SERVER_ORDER }
        assertEquals("$orderId", home.webSocketOrderInfoEvent.value!!.second.orderid)

        // The next fix, 5 s later, carries the open order without a type.
        val sent = server.locationCount(uid)
        // Moves the looper clock forward by 5 s, the interval after which the next fix is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        waitFor { server.locationCount(uid) > sent }
        assertEquals("$orderId", server.lastLocation(uid)["orderid"].asString)
        // The type goes out only with the fix that follows setParams2Service; later fixes send it
        // empty.
        assertEquals("", server.lastLocation(uid)["type"].asString)
    }

    @Test
    fun noLocationIsSentWithoutAFix() {
        val uid = TestEnv.login()
        val activity = startMainWithService()
        // No position is set, so each fix from the stub carries errorCode 12 instead of
        // coordinates.
        activity.setParams2Service(type = "server_order")
        // Twenty simulated seconds cover several intervals; the short real sleeps give any work
        // off the main thread time to run.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); Thread.sleep(20) }
        assertEquals(0, server.locationCount(uid))
        assertFalse(server.orderSocketOpen(uid))
    }

    @Test
    fun framesWithANonZeroStatusAreDropped() {
        val frames = MockWebServer()
        frames.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // The status-1 frame is sent first, so seeing only orderid 2 shows that the first
                // frame was dropped by the app and not lost to timing.
                webSocket.send("""{"status":1,"msg":"x","type":"api","result":{"orderid":"1"}}""")
                webSocket.send("""{"status":0,"msg":"ok","type":"api","result":{"orderid":"2"}}""")
            }
        }))
        frames.start()
        // The service's socket reaches frames only because BASE_URL now points there.
        Constant.BASE_URL = frames.url("/dapi/").toString()
        AMapLocationClient.setPosition(31.2, 121.4)
        val received = mutableListOf<WebSocketData>()
        val subscriber = object {
            @Subscribe
            fun on(data: WebSocketData) { synchronized(received) { received.add(data) } }
        }
        EventBus.getDefault().register(subscriber)
        try {
            startService()
            waitFor { synchronized(received) { received.isNotEmpty() } }
            // Leaves time for any further frame to be delivered, so the one-element check also
            // rules out the dropped frame arriving late.
            Thread.sleep(200)
            assertEquals(listOf("2"), synchronized(received) { received.map { it.info!!.orderid } })
            // The frame's "api" type maps to ServiceOrderType.API.
            assertEquals(ServiceOrderType.API, received[0].type)
        } finally {
            EventBus.getDefault().unregister(subscriber)
            frames.shutdown()
        }
    }

    @Test
    fun spokenBroadcastPlaysTheSoundTenSecondsAfterItsUrlArrives() {
        TestEnv.login()
        val played = mutableListOf<Pair<Long, ShadowMediaPlayer>>()
        // A 60 s duration keeps the first sound playing, so its player is still STARTED when it is
        // checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // Stores the looper clock at the moment each player is created, so the delay from the post
        // can be measured.
        ShadowMediaPlayer.setCreateListener { _, shadow -> played.add(SystemClock.uptimeMillis() to shadow) }
        startMainWithService()
        val posted = SystemClock.uptimeMillis()
        // Posted sticky, so a subscriber that registers after the post still receives it.
        EventBus.getDefault().postSticky(MediumSoundEvent("new_order"))
        // With advance set, each round moves the clock one second, so the 10 s wait is simulated
        // rather than slept.
        waitFor(advance = true) { played.isNotEmpty() }
        assertTrue(played[0].first - posted >= 10_000)
        // The sound name maps to a wav file on the server: new_order becomes
        // /files/sound/new_order.wav.
        assertEquals(DataSource.toDataSource(server.rootUrl() + "/files/sound/new_order.wav"), played[0].second.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].second.state)

        // a sound that cannot be prepared is not played, and the app goes on
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.rootUrl() + "/files/sound/order_cancel.wav"), IOException())
        EventBus.getDefault().postSticky(MediumSoundEvent("order_cancel"))
        // Because setDataSource threw, the failing player's dataSource stays null; reaching that
        // point shows the app carried on.
        waitFor(advance = true) { played.any { it.second.dataSource == null } }
    }

    private fun startService(): WebSocketService.WebSocketServiceBinder {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val controller = Robolectric.buildService(WebSocketService::class.java).also { controllers.add(it) }
        // The binder lives in the service's companion: a new process starts it empty.
        val binder = (controller.get().onBind(Intent()) as WebSocketService.WebSocketServiceBinder).apply {
            mAMapLocation = null
            orderId = ""
        }
        controller.create()
        // Robolectric hands this binder to any bindService call for WebSocketService, so
        // MainActivity's bind gets the same object that was reset above.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, WebSocketService::class.java), binder)
        return binder
    }

    /** MainActivity as the host runs it: the service it starts and binds is created by the host. */
    private fun startMainWithService(): MainActivity {
        startService()
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers.add(it) }.get()
    }

    private fun waitFor(advance: Boolean = false, condition: () -> Boolean) {
        // A 30 s wall-clock limit, after which the assert fails with "timed out".
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // idle runs only the tasks already due, while idleFor also moves the clock so that
            // delayed posts fire.
            if (advance) shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) else shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
