/*
 * Exercises the home screen hosted by MainActivity end to end under Robolectric. Each test first
 * seeds the stub server through HomeTestEnv with login, orders, listen areas, switch or
 * notifications, and only then calls start, which binds the websocket service and builds the
 * activity. Views are found through whichever fragment the nav host currently shows. Every change
 * driven by the network or by navigation is waited for with await rather than asserted at once.
 * Results are checked both on screen and on the server, through api calls or counts of served
 * requests.
 */
package com.rennenex.delivery.business.home

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.amap.api.location.AMapLocationClient
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.business.address.CityPickerActivity
import com.rennenex.delivery.business.delivery.lightning.HoldOrderActivity
import com.rennenex.delivery.business.home.HomeTestEnv.addOrder
import com.rennenex.delivery.data.http.WebSocketHelper
import com.rennenex.delivery.business.home.HomeTestEnv.api
import com.rennenex.delivery.business.home.HomeTestEnv.await
import com.rennenex.delivery.business.home.HomeTestEnv.clickRow
import com.rennenex.delivery.business.home.HomeTestEnv.server
import com.rennenex.delivery.business.home.HomeTestEnv.started
import com.rennenex.delivery.business.home.HomeTestEnv.switchStatus
import com.rennenex.delivery.business.home.HomeTestEnv.texts
import com.rennenex.delivery.entity.ListenOrderParams.ServiceOrderType
import com.rennenex.delivery.entity.WebSocketOrderInfo
import com.rennenex.delivery.service.WebSocketData
import com.rennenex.delivery.service.WebSocketService
import com.rennenex.delivery.widget.citypicker.model.CityPicker
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The home screen in MainActivity: lists, listening, settings, notifications. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Set by start; host, destination, page and view all read through it, so none of them may be
     * used before start runs.
     */
    private lateinit var main: MainActivity

    /**
     * Stays null until start runs, so tearDown destroys only a controller that was actually built.
     */
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        controller?.destroy()
        HomeTestEnv.tearDown()
    }

    private fun start(): MainActivity {
        // mCity is a static field and so lives on across tests in the same JVM. Clearing it first
        // keeps one test's areas from looking already loaded in the next.
        mCity.set(null, null)  // as in a new process
        // as Android does: the bound service hands its binder to MainActivity's connection
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, WebSocketService::class.java)
        // Robolectric does not create a service when bindService is called. Registering this
        // service's own binder under its component name makes MainActivity's connection receive it
        // as it would on a device.
        val service = Robolectric.buildService(WebSocketService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, WebSocketService::class.java), service.onBind(intent))
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller!!.get()
        return main
    }

    /**
     * host is the nav host fragment, and page is its primary navigation fragment, which is
     * whatever destination is showing now. view(id) therefore searches only the current page and
     * fails if that page has no view.
     */
    private val host get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    private val destination get() = NavHostFragment.findNavController(host).currentDestination?.id
    private val page: Fragment get() = host.childFragmentManager.primaryNavigationFragment!!
    private fun <T : View> view(id: Int): T = page.requireView().findViewById(id)
    /**
     * Waits until each given text is a substring of some text in the recycler view, then returns
     * the list. With no arguments, `all` is true at once, so a call returns as soon as the list is
     * found, which tests use to wait for home.
     */
    private fun homeRows(vararg shown: String) = await("home rows ${shown.toList()}") {
        view<RecyclerView>(R.id.recyclerView).takeIf { list ->
            shown.all { s -> texts(list).any { s in it } }
        }
    }

    /** The driver's listen areas as home read them (kept in HomeFragment's companion). */
    private val mCity = HomeFragment::class.java.getDeclaredField("mCity").apply { isAccessible = true }

    /**
     * With some = false it waits until mCity is null or empty; with some = true it waits for a
     * non-empty list.
     */
    private fun areasLoaded(some: Boolean) = await("the listen areas") {
        (mCity.get(null) as List<*>?).isNullOrEmpty() != some
    }

    private fun listenButton() = view<CheckedTextView>(R.id.btn_listen)

    @Test
    @Config(qualifiers = "h900dp")  // every row on screen at once
    fun homeListsWalletOrdersAndPoolAndOpensThem() {
        HomeTestEnv.login()
        val served = addOrder("501")
        // Grabbing the first order before start puts it in the served section, while the second
        // stays in the pool.
        runBlocking { api.rushOrder(served.toString()) }
        val pool = addOrder("601")
        start()
        val list = homeRows("今日收入", "待服务", "起点501", "订单池", "起点601", "￥601")
        clickRow(list, "起点601")
        assertEquals(pool.toString(), started(HoldOrderActivity::class.java)!!.getStringExtra("orderId"))

        // This order is added after home has loaded, so it shows only after the pool card's own
        // refresh button is clicked. The card is found as the child whose texts include "订单池".
        addOrder("602")
        (0 until list.childCount).map { list.getChildAt(it) }.first { "订单池" in texts(it) }
            .findViewById<View>(R.id.btnRefresh).performClick()
        homeRows("起点602")
        // A served order opens the in-app detail destination, carrying orderId as a String
        // argument, while a pool order starts HoldOrderActivity.
        clickRow(list, "起点501")
        await("the order detail") { destination == R.id.orderDetailFragment }
        assertEquals(served.toString(), page.requireArguments().getString("orderId"))
        // Back returns from the detail to home, and ivBack on home leads to the account
        // destination.
        main.onBackPressed()
        await("home") { destination == R.id.navigation_home }
        view<View>(R.id.ivBack).performClick()
        await("account") { destination == R.id.navigation_account }
    }

    @Test
    @Config(qualifiers = "h900dp")
    fun listenOrderFramesOpenTheGrabPageForOrdersNotListed() {
        // The phone number is needed to check that the stub holds an order socket for this driver.
        val phone = HomeTestEnv.login()
        HomeTestEnv.setAreas("上海市" to "021")
        // The switch is on at the server before start, so home has listening to restore.
        runBlocking { api.editListenSwitch("1") }
        val listed = addOrder("801")
        // A fixed position for AMapLocationClient. The finally block clears it and cancels the
        // long connection, so later tests start without either.
        AMapLocationClient.setPosition(31.2, 121.4)
        try {
            start()
            homeRows("起点801")
            await("listening restored") { listenButton().text.toString() == "听单中..." }
            await("the order socket") { server.orderSocketOpen(phone) }
            // Drains every grab-page start seen so far, so the checks below see only starts caused
            // by the frames that follow.
            while (started(HoldOrderActivity::class.java) != null) Unit

            // a listed order (as the service hands a frame on) opens no second grab page
            EventBus.getDefault().post(WebSocketData(ServiceOrderType.LISTEN_ORDER, WebSocketOrderInfo(orderid = "$listed")))
            await("the frame") { true }
            assertNull(started(HoldOrderActivity::class.java))

            val offered = addOrder("802")  // the server offers it on the order socket
            // The stub pushes the new order over the open socket. Because home does not list it
            // yet, HoldOrderActivity is expected with its id.
            assertEquals("$offered", await("the grab page") { started(HoldOrderActivity::class.java) }
                .getStringExtra("orderId"))
        } finally {
            WebSocketHelper.cancelLongConnect()
            AMapLocationClient.setPosition(null)
        }
    }

    @Test
    fun listeningIsRestoredFromTheServerStopsAndStarts() {
        HomeTestEnv.login()
        HomeTestEnv.setAreas("上海市" to "021")
        runBlocking { api.editListenSwitch("1") }
        // Counts edit_listen_switch calls so far, including the one just made. After start exactly
        // one more must arrive, from home saving the switch it restored.
        val edits = server.served("/dapi/listen_order/edit_listen_switch")
        start()
        await("listening restored") { listenButton().text.toString() == "听单中..." }
        assertEquals(View.VISIBLE, view<View>(R.id.waveView).visibility)
        await("the restored switch saved") { server.served("/dapi/listen_order/edit_listen_switch") == edits + 1 }

        // btnTakeCar stops listening: the server status becomes "0", the button shows "点击接单" again
        // and the wave hides.
        view<View>(R.id.btnTakeCar).performClick()
        await("stopped on the server") { switchStatus() == "0" }
        assertEquals("点击接单", listenButton().text.toString())
        assertEquals(View.GONE, view<View>(R.id.waveView).visibility)

        // Clicking the listen button again turns the server switch back to "1" and brings
        // btnTakeCar back.
        listenButton().performClick()
        await("listening on the server") { switchStatus() == "1" }
        assertEquals("听单中...", listenButton().text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.btnTakeCar).visibility)
    }

    @Test
    fun noListeningWithoutAreas() {
        HomeTestEnv.login()
        start()
        // No areas were set. Because start cleared mCity, this wait only makes sure none were
        // loaded before the click.
        areasLoaded(false)
        listenButton().performClick()
        await("the settings") { destination == R.id.rushOrderSettingFragment }
        // Without areas, the click leads to the settings page with a toast, and the server switch
        // never becomes "1".
        assertEquals("请选择接单区域", ShadowToast.getTextOfLatestToast())
        assertNotEquals("1", switchStatus())
    }

    @Test
    fun settingsSavePickedAreasAndSwitch() {
        HomeTestEnv.login()
        HomeTestEnv.setAreas("上海市" to "021")
        start()
        homeRows()
        view<View>(R.id.btnSetting).performClick()
        await("the settings") { destination == R.id.rushOrderSettingFragment }
        await("the saved areas") { view<TextView>(R.id.btnArea).text.toString() == "上海市" }
        assertTrue(view<SwitchCompat>(R.id.switchStatus).isChecked)
        view<View>(R.id.btnArea).performClick()
        // The picker is started with the current CityPicker under "cityPicker". receiveResult
        // feeds two cities back under "citypickers", and they are shown joined by ", ".
        val pick = started(CityPickerActivity::class.java)!!
        assertTrue(pick.getSerializableExtra("cityPicker") is CityPicker)
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().putExtras(bundleOf(
            "citypickers" to arrayListOf(CityPicker("杭州市", "", "", "0571"), CityPicker("南京市", "", "", "025")))))
        await("the picked areas") { view<TextView>(R.id.btnArea).text.toString() == "杭州市, 南京市" }
        // Unchecks the settings switch, so the save writes status "0". The listen switch set to
        // "1" just before is a separate value, and home shows it once it re-reads the switch on
        // return.
        view<View>(R.id.switchStatus).performClick()
        runBlocking { api.editListenSwitch("1") }
        view<View>(R.id.btnSave).performClick()

        await("home") { destination == R.id.navigation_home }
        val saved = runBlocking { api.orderListenSettingStatus().data!! }
        assertEquals(listOf("杭州市", "南京市"), saved.citys!!.map { it.city })
        assertEquals("0", saved.status)
        await("home re-reads the switch") { listenButton().text.toString() == "听单中..." }
    }

    @Test
    fun notificationsPageNewestFirstAndOpenGrabPage() {
        val phone = HomeTestEnv.login()
        val order = addOrder("901")
        // The stub holds 25 system notices and then one rob push, 26 in all, with the push newest.
        // The first page needs at least 20 items and must show the push on top.
        for (i in 1..25) server.notify(phone, "system", "通知$i", "", "")
        server.notify(phone, "order_rob_push", "新订单", "", "order/info?orderid=$order")
        start()
        homeRows()
        view<View>(R.id.tvRightBtn).performClick()
        await("notifications") { destination == R.id.notificationFragment }
        val list = await("the first page") {
            view<RecyclerView>(R.id.recyclerView).takeIf { it.adapter!!.itemCount >= 20 }
        }
        assertTrue(texts(list.getChildAt(0)).toString(), texts(list.getChildAt(0)).any { it.startsWith("新订单") })
        // Scrolling to the last loaded item makes the list ask for the next page, which brings the
        // count to all 26.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        await("the next page") { list.adapter!!.itemCount >= 26 }
        list.scrollToPosition(0)
        // The push notice's link carries the order id after "orderid=", and clicking it starts the
        // grab page with that id.
        clickRow(list, "新订单")
        assertEquals(order.toString(), started(HoldOrderActivity::class.java)!!.getStringExtra("orderId"))

        server.notify(phone, "system", "刷新后", "", "")
        // SwipeRefreshLayout exposes no way to fire its listener, so the private mListener is read
        // by reflection and called. The notice added just before must then be first in the list.
        val swipe = view<SwipeRefreshLayout>(R.id.swipeRefreshLayout)  // as a pull does
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        await("the refreshed list") { texts(list.getChildAt(0)).any { it.startsWith("刷新后") } }
    }

    @Test
    fun anEmptyNotificationListStopsTheSpinner() {
        HomeTestEnv.login()
        start()
        homeRows()
        view<View>(R.id.tvRightBtn).performClick()
        await("notifications") { destination == R.id.notificationFragment }
        // Even when the server returns nothing, the refresh spinner must stop and the list stay at
        // zero items.
        await("the spinner stops") { !view<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }
        assertEquals(0, view<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
