/*
 * Runs one grabbed order through MainActivity under Robolectric against the test server reached
 * through TestEnv. The tests cover the detail and its map route, refreshes and polling, the chat
 * badge, socket reminders, virtual-number calls, the safety centre, the share QR code, sliding to
 * start service with navigation, settlement and delivery photos. setUp logs a driver in and adds
 * and grabs an order. Every test then calls openDetail, which builds the bound socket service and
 * MainActivity and navigates to the detail. Waiting alternates short main-looper idles with real
 * sleeps, so work finishing off the main thread can post its results. tearDown destroys both
 * controllers and clears sticky events, the long connection and the fake location.
 */
package com.rennenex.delivery.business.delivery.order

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapView
import com.amap.api.navi.AMapNavi
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.rennenex.delivery.AppTest
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.TestEnv
import com.rennenex.delivery.activity.chat.ChatActivity
import com.rennenex.delivery.activity.chat.event.MessageNoReadNumberEvent
import com.rennenex.delivery.service.BackgroundService
import com.rennenex.delivery.data.http.WebSocketHelper
import com.rennenex.delivery.entity.ListenOrderParams.ServiceOrderType
import com.rennenex.delivery.entity.WebSocketOrderInfo
import com.rennenex.delivery.service.WebSocketData
import com.rennenex.delivery.service.WebSocketService
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** An order from detail to settlement, in MainActivity, against the replacement server. */
class OrderJobsTest : AppTest() {
    /**
     * Both controllers stay null until openDetail runs, so tearDown reaches them through safe
     * calls.
     */
    private var main: ActivityController<MainActivity>? = null
    private var service: ServiceController<WebSocketService>? = null
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The mobile written into every added order.
     */
    private val shipper = "13700137000"
    /**
     * The driver's phone returned by TestEnv.login. It is used to look up the account and as the
     * driver's own number in the call box.
     */
    private var phone = ""
    private var orderId = 0L

    @Before
    fun setUp() {
        phone = TestEnv.login()
        // The order is added after login, so its rushOrder runs as this driver.
        orderId = addOrder("860")
        // Camera and storage permissions are granted up front, so the photo screens find them
        // already held.
        shadowOf(app).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    @After
    fun tearDown() {
        // Tears down in lifecycle order, pause, stop, then destroy, and only if a test created the
        // activity.
        main?.pause()?.stop()?.destroy()
        service?.destroy()
        EventBus.getDefault().removeAllStickyEvents()
        WebSocketHelper.cancelLongConnect()
        AMapLocationClient.setPosition(null)
    }

    /** An order with a stop on the way, grabbed by the driver (status 20). */
    private fun addOrder(money: String): Long {
        // The order has a start, one stop and an end, so the detail lists three addresses. Its
        // fees list has two entries, which settlement shows as two rows.
        val id = TestEnv.server.addOrder(
            """{"start":{"city":"上海市","address":"起点路1号","signbuilding":"仓库A","lat":"31.20","lot":"121.40","consignee":"张三","mobile":"13600136000"},
            "stops":[{"city":"上海市","address":"中途路2号","signbuilding":"中转站","lat":"31.25","lot":"121.45"}],
            "end":{"city":"上海市","address":"终点路3号","signbuilding":"门店B","lat":"31.30","lot":"121.50","consignee":"李四","mobile":"13500135000"},
            "money":"$money","mobile":"$shipper","points":20,"fees":[{"key":"运费","text":"800"},{"key":"装卸费","text":"60"}]}"""
        )
        // Grabs the order for the logged-in driver and blocks until the server answers.
        runBlocking { TestEnv.api.rushOrder(id.toString()) }
        return id
    }

    private fun idle(ms: Long = 50) {
        // Advances the paused main looper's clock by ms and runs the tasks due by then. Delayed UI
        // work therefore runs only when this is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /**
     * Retries condition with 50 ms of looper time and 50 ms of real sleep between tries. It fails
     * with "timed out" once the given seconds of wall time pass, and idles once more after success
     * so follow-up posts run. Because each try advances the looper only 50 ms, a 10 s page poll
     * needs at least 200 tries, which is at least 10 s of real sleep.
     */
    private fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(50)
        }
        idle()
    }

    /**
     * find looks inside the current page's view, so after navigation it finds views of the new
     * page. click idles after the click so posted work settles.
     */
    private fun host() = main!!.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private fun current(): Fragment = host().childFragmentManager.primaryNavigationFragment!!
    private fun <T : View> find(id: Int): T = current().requireView().findViewById(id)
    private fun text(id: Int) = find<TextView>(id).text.toString()
    private fun shown(id: Int) = find<View>(id).isShown
    private fun click(id: Int) { find<View>(id).performClick(); idle() }

    /**
     * until decides how to wait for the first detail answer. By default it is waitFor, and a test
     * can pass its own stepping instead.
     */
    private fun openDetail(id: Long = orderId, until: (() -> Boolean) -> Unit = { waitFor(condition = it) }): OrderDetailFragment {
        // as Android does: the bound socket service hands its binder to MainActivity's connection
        val intent = Intent(app, WebSocketService::class.java)
        // onBind is called on the built service before create, matching the existing note that the
        // binder lives in the companion.
        service = Robolectric.buildService(WebSocketService::class.java, intent)
        // the binder lives in the service's companion: a new process starts it empty
        val binder = (service!!.get().onBind(intent) as WebSocketService.WebSocketServiceBinder).apply { mAMapLocation = null }
        service!!.create()
        // Robolectric then hands this binder to any bindService for the socket service, as
        // MainActivity's setup does.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, WebSocketService::class.java), binder)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The detail receives the order id as a string in its "orderId" argument.
        host().navController.navigate(R.id.orderDetailFragment, bundleOf("orderId" to id.toString()))
        // The price text is set when the detail answer arrives. The safe calls yield false while
        // the page or its view does not exist yet.
        until { (current() as? OrderDetailFragment)?.view?.findViewById<TextView>(R.id.tv_price)?.text?.isNotEmpty() == true }
        return current() as OrderDetailFragment
    }

    /** The items of a list, laid out so that its rows exist. */
    private fun rows(list: RecyclerView): List<View> {
        // RecyclerView creates rows only during layout, which Robolectric does not run on its own.
        // A 1080 by 4000 layout is tall enough for the few rows these tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** A frame of the order socket as the socket service hands it to the activity. */
    private fun frame(type: ServiceOrderType, info: WebSocketOrderInfo) {
        // Posts the event type that the service posts, so the page's subscribers react without a
        // real socket. idle then runs any main-looper work that results.
        EventBus.getDefault().post(WebSocketData(type, info))
        idle()
    }

    private fun confirmDialog() =
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /**
     * Drains started activities until a dial intent appears, then returns the part of its data Uri
     * after the scheme, which is the dialed number.
     */
    private fun dialed(): String? {
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_DIAL }?.also { intent = it } != null }
        return intent?.data?.schemeSpecificPart
    }

    @Test
    fun detailShowsTheAskedOrderItsStopsAndRoute() {
        val detail = openDetail()
        // The money "860" is shown with two decimals, as ￥860.00.
        assertEquals("￥860.00", text(R.id.tv_price))
        val stops = rows(find(R.id.rv_address))
        // Start, one stop and end give three rows, with the start's building first and the end's
        // building last.
        assertEquals(3, stops.size)
        assertEquals("仓库A", stops[0].findViewById<TextView>(R.id.tv_location).text.toString())
        assertEquals("门店B", stops[2].findViewById<TextView>(R.id.tv_location).text.toString())
        // the stops and the truck route on the map
        val map = find<MapView>(R.id.map_OrderDetailGD).map
        // The route is drawn later than the page, so the test waits for its polyline. There is one
        // marker per address, three in all.
        waitFor { map.polylines.isNotEmpty() }
        assertEquals(3, map.markers.size)
        assertTrue(map.customMapStyle!!.styleData.isNotEmpty()) // the style asset
        // another order's answer on the shared view model leaves the page on its own order
        val other = addOrder("500")
        detail.homeViewModel.fetchOrderDetail(other.toString())
        // The real sleep lets the other order's answer come back, and looper idling delivers it.
        // The price must still be this order's.
        Thread.sleep(500); idle(500)
        assertEquals("￥860.00", text(R.id.tv_price))
    }

    @Test
    fun aStopWithoutCoordinatesOrLeavingBeforeTheRouteIsFound() {
        // a start the shipper gave no coordinates for
        val id = TestEnv.server.addOrder("""{"start":{"city":"上海市","lat":"","lot":""},"end":{"city":"上海市"}}""")
        runBlocking { TestEnv.api.rushOrder(id.toString()) }
        // the route is asked for with the detail's first answer: leave before it comes
        val looper = shadowOf(Looper.getMainLooper())
        // Running main tasks one at a time stops as soon as the price is set, which is earlier
        // than waitFor's 50 ms idles would stop.
        openDetail(id) { loaded -> while (!loaded()) if (looper.isIdle) Thread.sleep(20) else looper.runOneTask() }
        // Executing pending transactions destroys the detail at once. The idle that follows lets
        // any late answer arrive, and the test passes if nothing throws.
        host().navController.navigateUp(); host().childFragmentManager.executePendingTransactions()
        idle(500)
    }

    @Test
    fun aStatusChangeOnTheServerShowsOnTheNextRefreshOrPoll() {
        openDetail()
        // At status 20 the start-service slide is shown and navigation is hidden.
        assertTrue(shown(R.id.btn_start_service))
        assertEquals(View.GONE, find<View>(R.id.btn_goNavigation).visibility)
        // A status change on the server shows only after the refresh box is tapped.
        TestEnv.server.setOrderStatus(orderId, 30)
        click(R.id.ll_orderDetailRefreshBox)
        waitFor { find<View>(R.id.btn_goNavigation).visibility == View.VISIBLE }
        // the page polls every 10 s: awaiting confirmation (40) opens the confirmation
        TestEnv.server.setOrderStatus(orderId, 40)
        // 25 s of wall time is needed because each try advances the looper only 50 ms, so reaching
        // the 10 s poll takes at least 200 tries.
        waitFor(25) { current() is OrderConfirmFragment }
    }

    @Test
    fun theChatButtonShowsTheUnreadCountAndOpensTheChat() {
        // the chat service as MainActivity starts it
        val chat = Robolectric.buildService(BackgroundService::class.java).create()
        try {
            // Waits until the server sees this driver's chat socket, so the shipper's message sent
            // next can reach it.
            waitFor { TestEnv.server.chatSocketOpen(phone) }
            openDetail()
            TestEnv.server.chatAsShipper(orderId, "到了吗")
            val badge = find<TextView>(R.id.tv_OrderDetailDriverInfoChatNumber)
            waitFor { badge.isShown && badge.text == "1" }
            // Drains earlier started activities so the next one read is the chat.
            while (shadowOf(app).nextStartedActivity != null) Unit
            click(R.id.btn_go_chat_room)
            val intent = shadowOf(app).nextStartedActivity
            // The chat opens with the order id in "oid". Opening it hides the badge as INVISIBLE
            // rather than GONE.
            assertEquals(ChatActivity::class.java.name, intent.component?.className)
            assertEquals(orderId.toString(), intent.getStringExtra("oid"))
            assertEquals(View.INVISIBLE, badge.visibility)
        } finally {
            chat.destroy()
        }
    }

    @Test
    fun photoRemindersFromTheOrderSocket() {
        openDetail()
        val other = WebSocketOrderInfo(orderid = "999999", title = "别的订单")
        // A reminder carrying another order id leaves the tips dialog hidden.
        frame(ServiceOrderType.REMIND_PHOTO, other)
        assertTrue(!shown(R.id.cl_orderDetailPhotographTipsDialog))
        // A forced reminder for this order shows the dialog, with its address in brackets in front
        // of the title.
        frame(ServiceOrderType.REMIND_FORCE_PHOTO, WebSocketOrderInfo(orderid = orderId.toString(), title = "请上传装货照片", address = "仓库A"))
        assertTrue(shown(R.id.cl_orderDetailPhotographTipsDialog))
        assertEquals("【仓库A】请上传装货照片", text(R.id.tv_orderDetailPhotographTipsDialogContent))
        // the forced reminder can't be closed for 30 s
        click(R.id.cl_orderDetailCallMobileBox)
        assertTrue(shown(R.id.cl_orderDetailPhotographTipsDialog))
        // A single 31 000 ms idle passes the 30 s lock. The cancel button then reads 关闭, and
        // tapping it closes the tips.
        idle(31_000)
        assertEquals("关闭", text(R.id.tv_btn_orderPhotographTipsDialogCancel))
        click(R.id.tv_btn_orderPhotographTipsDialogCancel)
        assertTrue(!shown(R.id.cl_orderDetailPhotographTipsDialog))
    }

    @Test
    fun callingAContactGoesThroughAVirtualNumber() {
        openDetail()
        click(R.id.btn_phone)
        val people = rows(find(R.id.rv_orderDetailCallMobileList))
        // The call list shows the shipper label first, then the start's and the end's consignees.
        assertEquals(listOf("货主", "张三", "李四"), people.map { it.findViewById<TextView>(R.id.tv_orderDetailCallMobileInfo).text.toString() })
        // The first row opens the virtual phone box, which shows the driver's own number as the
        // calling line.
        people[0].findViewById<View>(R.id.tv_orderDetailCallMobileBtn).performClick(); idle()
        assertTrue(shown(R.id.cl_orderDetailVirtualPhoneBox))
        assertEquals(phone, text(R.id.tv_orderDetailVirtualPhone3))
        click(R.id.btn_orderDetailVirtualPhoneCall)
        val x = dialed()!!
        // What is dialed is a virtual number, 170 followed by eight digits, and the box closes
        // after dialing.
        assertTrue(x, x.matches(Regex("170\\d{8}")))
        assertTrue(!shown(R.id.cl_orderDetailVirtualPhoneBox))
        // The service button asks for confirmation and then dials the service line.
        click(R.id.btn_service)
        confirmDialog()
        assertEquals("400-800-1234", dialed())
    }

    @Test
    fun theVirtualNumberChecksTheTypedNumber() {
        openDetail()
        click(R.id.btn_phone)
        // Row 1 is the start's consignee. Tapping the fourth field then opens an input for a
        // different calling number.
        rows(find(R.id.rv_orderDetailCallMobileList))[1].findViewById<View>(R.id.tv_orderDetailCallMobileBtn).performClick(); idle()
        click(R.id.tv_orderDetailVirtualPhone4)
        assertTrue(shown(R.id.et_orderDetailVirtualPhoneNew))
        // A seven-digit input fails the format check.
        find<EditText>(R.id.et_orderDetailVirtualPhoneNew).setText("1380013")
        click(R.id.btn_orderDetailVirtualPhoneCall)
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast())
        // This is the same number as the consignee being called, so the call is refused as calling
        // oneself.
        find<EditText>(R.id.et_orderDetailVirtualPhoneNew).setText("13600136000")
        click(R.id.btn_orderDetailVirtualPhoneCall)
        assertEquals("不可以自己给自己打电话", ShadowToast.getTextOfLatestToast())
        // Any other valid number dials a virtual number.
        find<EditText>(R.id.et_orderDetailVirtualPhoneNew).setText("13900139000")
        click(R.id.btn_orderDetailVirtualPhoneCall)
        assertTrue(dialed()!!.startsWith("170"))
    }

    @Test
    fun safetyCentreCallsItsContactsAnd110() {
        openDetail()
        click(R.id.cl_btn_orderingSafeCenter)
        assertTrue(current() is OrderSafeFragment)
        // with the detail's view gone: a touch on the activity, an unread count
        val t = SystemClock.uptimeMillis()
        // These are sent while the detail's view is gone. Neither a touch on the activity nor an
        // unread event may make EventBus log an error.
        main!!.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        EventBus.getDefault().post(MessageNoReadNumberEvent(2)); idle()
        assertTrue(ShadowLog.getLogsForTag("EventBus").none { it.type == Log.ERROR })
        // The contacts load from the server. The first one opens the virtual phone box and is
        // dialed through a 170 number.
        waitFor { (find<RecyclerView>(R.id.rv_orderSafeContactsList).adapter?.itemCount ?: 0) > 0 }
        val contacts = rows(find(R.id.rv_orderSafeContactsList))
        assertEquals("道路救援", contacts[0].findViewById<TextView>(R.id.tv_orderSafeContactsTitle).text.toString())
        contacts[0].performClick(); idle()
        assertTrue(shown(R.id.cl_orderDetailVirtualPhoneBox))
        click(R.id.btn_orderDetailVirtualPhoneCall)
        assertTrue(dialed()!!.startsWith("170"))
        // 110 is dialed directly after confirmation, with no virtual number.
        click(R.id.ll_btn_orderSafeCall110)
        confirmDialog()
        assertEquals("110", dialed())
    }

    @Test
    fun shareShowsTheQrCodeOfTheOrdersAddress() {
        openDetail()
        click(R.id.mcv_orderDetailShareBox)
        assertTrue(current() is OrderPhotographShareFragment)
        // The share page's bitmap is decoded with ZXing. Its QR code must hold the server's order
        // link for this order id.
        val bitmap = (find<ImageView>(R.id.iv_orderPhotographShare).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals("http://${TestEnv.server.host()}/xcx/order?orderid=$orderId", read.text)
    }

    /** Drags the slide's thumb from its left end to its right end. */
    private fun slide(view: View) {
        // Lays the view out at 1000 by 100, then presses at x 10, moves to 500 and lifts at 995, 5
        // px short of the right edge. All three events use the same time and the middle height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 100)
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_UP to 995f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 50f, 0))
        }
        idle()
    }

    @Test
    fun slideStartsServiceAndNavigationFollowsTheRoute() {
        // A fake location is set before the page opens, and tearDown clears it.
        AMapLocationClient.setPosition(31.1, 121.3)
        openDetail()
        val slider = find<View>(R.id.btn_start_service) as TextView
        assertEquals("右滑开始服务", slider.text.toString())
        slide(slider)
        // the location frame of type server_order starts the service on the server (status 30);
        // its frames refresh the page and show the slide for the first stop
        waitFor { TestEnv.server.orderStatus(orderId) == 30 }
        waitFor { find<View>(R.id.btn_goNavigation).visibility == View.VISIBLE }
        // After the service starts, the slide shows again with the title for the first stop.
        waitFor { slider.isShown && slider.text == "右滑确认到达仓库A" }
        click(R.id.btn_goNavigation)
        assertTrue(current() is OrderNavigationFragment)
        val navi = AMapNavi.getInstance(app)
        // Navigation runs on the shared AMapNavi instance.
        waitFor { navi.isNavigating }
        click(R.id.cl_btn_orderingSafeCenter)
        assertTrue(current() is OrderSafeFragment)
        // Popping the safety centre returns to navigation. Its close button then returns to the
        // detail, and navigation can be opened again.
        host().navController.popBackStack(); idle()
        click(R.id.llClose)
        assertTrue(current() is OrderDetailFragment)
        click(R.id.btn_goNavigation)
        assertTrue(current() is OrderNavigationFragment)
        // a server_order frame for this order shows the slide with its title; sliding sends it
        frame(ServiceOrderType.SERVER_ORDER, WebSocketOrderInfo(flag = 1, orderid = orderId.toString(), title = "右滑确认到达仓库A"))
        assertEquals("右滑确认到达仓库A", text(R.id.btn_start_service))
        val naviBox = find<View>(R.id.cl_orderNavigationBigBox)
        // Reads the driver's points from the server account on every call.
        fun integral() = TestEnv.server.account(phone)!!["integral"].asInt
        val before = integral()
        slide(find(R.id.btn_start_service))
        // the server's order_points frame plays the points effect (for 2 s, so looked for at each
        // step): on the navigation page while it is still active, else on the detail it pops back to
        waitFor { integral() > before }
        // For example, points going from 100 to 120 give "+ 20积分".
        val effect = "+ ${integral() - before}积分"
        waitFor {
            // The detail's box is looked up only while the detail is current. listOfNotNull drops
            // it otherwise, and the navigation box kept from before is still searched.
            val detail = (current() as? OrderDetailFragment)?.view?.findViewById<View>(R.id.cl_orderDetailBigBox)
            listOfNotNull(naviBox, detail).any { effect in TestEnv.texts(it) }
        }
        waitFor { current() is OrderDetailFragment }
        // Lets the 2 s effect run out before teardown.
        idle(2500)
    }

    @Test
    fun settlementShowsTheFeesAndConfirms() {
        openDetail()
        TestEnv.server.setOrderStatus(orderId, 40)
        click(R.id.ll_orderDetailRefreshBox)
        waitFor { current() is OrderConfirmFragment && current().view?.findViewById<TextView>(R.id.tvMoney)?.text?.isNotEmpty() == true }
        // Status 40 after a refresh opens confirmation, where the order's two fees give two rows.
        // Submitting moves the server to 50 and returns to the detail.
        assertEquals(2, find<android.widget.LinearLayout>(R.id.llMoney).childCount)
        click(R.id.btnSubmit)
        waitFor { TestEnv.server.orderStatus(orderId) == 50 }
        waitFor { current() is OrderDetailFragment }
    }

    @Test
    fun afterSettlementTheDetailStaysAndARepeatedOrStaleResultOpensNothing() {
        val detail = openDetail()
        TestEnv.server.setOrderStatus(orderId, 40)
        // two results in a row while the detail is still current: one confirmation page
        val result = runBlocking { TestEnv.api.fetchOrderDetail(orderId.toString()) }.data
        // Setting the same result twice on the LiveData must still open a single confirmation
        // page, with the detail right below it in the back stack.
        detail.homeViewModel.orderInfoResource.value = result
        detail.homeViewModel.orderInfoResource.value = result
        idle()
        assertTrue(current() is OrderConfirmFragment)
        assertEquals(R.id.orderDetailFragment, host().navController.previousBackStackEntry?.destination?.id)
        // the detail's poll answers 40 again while the fees are read, then 提交 and its effect
        val info = "/dapi/order/order_info"
        // served counts requests to the path. Waiting for it to grow means the detail's poll has
        // run while confirmation is shown.
        val fetched = TestEnv.server.served(info)
        waitFor(25) { TestEnv.server.served(info) > fetched }
        // Gives that poll's answer time to land before submitting.
        Thread.sleep(500); idle()
        click(R.id.btnSubmit)
        waitFor { TestEnv.server.orderStatus(orderId) == 50 }
        waitFor { current() is OrderDetailFragment }
        // After the effect ends the detail stays current, and its status later reads 已完成.
        idle(2500)
        assertTrue(current() is OrderDetailFragment)
        waitFor(25) { text(R.id.tv_wait) == "已完成" }
        assertTrue(current() is OrderDetailFragment)
    }

    @Test
    fun deliveryPhotosUploadAndAnIncompleteStepBlocksSubmit() {
        // The order is set to status 30 before the detail opens, and the test goes straight to the
        // photo page.
        TestEnv.server.setOrderStatus(orderId, 30)
        openDetail()
        // The count before uploading, so exactly two new stored objects can be checked.
        val stored = TestEnv.server.storedKeys().size
        click(R.id.btn_take_photo)
        val photos = current() as OrderPhotographFragment
        waitFor { shown(R.id.cl_orderPhotographHasData) }
        assertEquals(2, rows(find(R.id.rv_orderPhotographHead)).size)
        // the reached step is not complete: submit is refused
        click(R.id.tv_btn_orderPhotographSubmit)
        val dialog = ShadowAlertDialog.getLatestDialog() as android.app.AlertDialog
        // The reached loading step still lacks two records. The message ends with a newline.
        assertEquals("【装货】还需上传2个记录\n", shadowOf(dialog).message.toString())
        // Confirming the refusal keeps the photo page open.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(current() is OrderPhotographFragment)
        // the first photo from the camera
        choose(photos, 0, R.id.tvTakePhoto)
        // Answers the camera choice by calling onActivityResult directly with the file path in
        // "result". The upload then fills the slot's id.
        photos.onActivityResult(1004, Activity.RESULT_OK, Intent().putExtra("result", photo(0).path))
        waitFor { photos.mOrderPhotographChildrenEntityList[0].id.isNotEmpty() }
        // the second from the album: its preview; back reopens the album, confirm uploads
        choose(photos, 1, R.id.tvAlbum)
        val picked = Intent().setData(android.net.Uri.fromFile(photo(1)))
        // The album result opens a preview first. Started activities are drained so the album
        // request after back is the one read.
        photos.onActivityResult(1002, Activity.RESULT_OK, picked); idle()
        while (shadowOf(app).nextStartedActivity != null) Unit
        main!!.get().onBackPressed(); idle()
        assertEquals(Intent.ACTION_PICK, shadowOf(app).nextStartedActivity?.action)
        // The same pick goes through again, and the preview's confirm button starts the upload.
        photos.onActivityResult(1002, Activity.RESULT_OK, picked); idle()
        main!!.get().findViewById<View>(R.id.tv_btn_picturePreviewConfirm).performClick()
        waitFor { photos.mOrderPhotographChildrenEntityList[1].id.isNotEmpty() }
        // Two photos mean exactly two new objects on the server.
        assertEquals(stored + 2, TestEnv.server.storedKeys().size)
        click(R.id.tv_btn_orderPhotographSubmit)
        waitFor { current() is OrderDetailFragment }
    }

    /**
     * Writes a small three-byte file named by n into the cache directory and returns it.
     */
    private fun photo(n: Int) = File(app.cacheDir, "p$n.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }

    /** Taps the photo slot, then the way to take it in the choice sheet. */
    private fun choose(photos: OrderPhotographFragment, slot: Int, way: Int) {
        // The slot's take button opens the choice sheet in the photo fragment's child manager
        // under the tag "AvatarChooseBottomSheetDialog". The wanted way is then tapped inside that
        // sheet.
        rows(find(R.id.rv_orderPhotographBody))[slot].findViewById<View>(R.id.iv_orderPhotographBodyTake).performClick(); idle()
        (photos.childFragmentManager.findFragmentByTag("AvatarChooseBottomSheetDialog") as androidx.fragment.app.DialogFragment)
            .requireView().findViewById<View>(way).performClick(); idle()
    }
}
