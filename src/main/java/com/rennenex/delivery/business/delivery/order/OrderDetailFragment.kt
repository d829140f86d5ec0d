/*
 * Shows one order's details. It fetches the order by orderId through the activity-shared
 * HomeViewModel, and showOrderInfo turns each matching result into header texts, the address list,
 * truck info, contact data and status-dependent controls. For WAIT_SERVICE and IN_SERVICE orders,
 * the first result also sets up the map: style, address markers, a truck route search, camera
 * bounds and map height. It then starts a 10-second polling thread; for any other status the app
 * bar collapses and the map is hidden. The call list, virtual phone, photo tips and points
 * overlays are visibility toggles on views of one layout that share a mask, and clearPageDialog
 * resets all of them together. EventBus delivers points results, unread chat counts and driver
 * locations between registration in onStart and removal in onDestroy, while the fragment forwards
 * its lifecycle calls to the MapView.
 */
package com.rennenex.delivery.business.delivery.order

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.TruckPath
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.chat.ChatActivity
import com.rennenex.delivery.activity.chat.entity.DatabaseOptionEntity
import com.rennenex.delivery.activity.chat.event.MessageAddEvent
import com.rennenex.delivery.activity.chat.event.MessageNoReadNumberEvent
import com.rennenex.delivery.activity.chat.type.DatabaseOptionIntentType
import com.rennenex.delivery.activity.chat.util.DatabaseManage
import com.rennenex.delivery.adapter.OrderDetailCallMobileAdapter
import com.rennenex.delivery.api.BASE_WEB_URL
import com.rennenex.delivery.api.WEB_SCHEDULE_RECORDS
import com.rennenex.delivery.business.delivery.order.entity.OrderDetailMarker
import com.rennenex.delivery.business.delivery.order.event.OrderDetailPageLocationEvent
import com.rennenex.delivery.business.home.HomeViewModel
import com.rennenex.delivery.business.web.DiduWebActivity
import com.rennenex.delivery.common.entity.CommonParamsEntity
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.database.entity.OrderRoomMessageEntity
import com.rennenex.delivery.entity.ListenOrderParams
import com.rennenex.delivery.entity.OrderAddressEntity
import com.rennenex.delivery.entity.OrderAddressShipaddres
import com.rennenex.delivery.entity.OrderConfirmReturnDataEntity
import com.rennenex.delivery.entity.OrderDetailEntity
import com.rennenex.delivery.ext.dip2px
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.ext.toSafeDouble
import com.rennenex.delivery.ext.toast
import com.rennenex.delivery.map_gd_overlay.TruckRouteColorfulOverLay
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.utils.ShowJiFenTeXiao
import com.rennenex.delivery.widget.LoadAwaySlideUnlockView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.card.MaterialCardView
import com.gyf.immersionbar.ImmersionBar
import java.io.IOException
import java.io.InputStream
import kotlin.concurrent.thread
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Must be hosted by MainActivity: initView and onDestroyView cast activity to it without a check,
 * while onStart only uses the activity when the cast fits.
 */
class OrderDetailFragment : BaseFragment() {

    companion object {
        const val TAG = "OrderDetailFragment"
        /**
         * Holds the most recently created instance; onCreate assigns it and nothing in this class
         * clears it.
         */
        var mSelf: OrderDetailFragment? = null
    }
    /**
     * The base fragment receives the same activity-scoped HomeViewModel that this fragment
     * observes, so its loading handling and the observers here share one instance.
     */
    override fun getLayoutRes(): Int = R.layout.activity_order_detail
    override fun getViewModel(): BaseViewModel = homeViewModel

    internal val homeViewModel: HomeViewModel by sharedViewModel()
    /**
     * An empty Bundle is used when no arguments were passed, so fromBundle is never handed null.
     */
    private val args: OrderDetailFragmentArgs by lazy {
        OrderDetailFragmentArgs.fromBundle(arguments ?: Bundle())
    }

    /**
     * Every fetch, result filter, navigation action and chat query in this fragment uses this id.
     */
    internal val orderId: String by lazy { args.orderId }
    private var params: ListenOrderParams? = null
    /**
     * showOrderInfo sets this to SERVER_ORDER for a WAIT_SERVICE order with kefuwu "1", and
     * newServerTypeEvent may overwrite it later; the start slider sends its type string to the
     * activity, or an empty string while it is null.
     */
    var newServerType: ListenOrderParams.ServiceOrderType? = null
    /**
     * Comes from the latest result; an empty or null lat hides navigation and makes navigationMap
     * return without doing anything.
     */
    private var nextAddressInfo: OrderDetailEntity.NextAddressInfo? = null
    private var addressInfo: OrderAddressEntity? = null

    //地图相关变量
    private var mAMap: AMap? = null
    /**
     * The polling thread reads this flag before and after each sleep. It stays true from the first
     * map setup until onDestroy sets it false.
     */
    private var mAutoRefreshSwitch: Boolean = false
    /**
     * Assigned in onStart only when the host is a MainActivity; every later use goes through ?. so
     * a different host skips those calls.
     */
    private var mMainActivity:MainActivity? = null
    /**
     * Created in each initView, registered with the activity there and unregistered in
     * onDestroyView, so one listener exists per view.
     */
    private var myTouchListener: MainActivity.MyTouchListener? = null

    // 页面状态相关变量
    private var mSavedInstanceState: Bundle? = null
    /**
     * Doubles as a gate for showJiFenDuiHuanDialog. The first event is only stored here, and
     * onStart replays it through the same method, which now finds the field non-null and shows it;
     * onStart then clears the field.
     */
    private var mOrderConfirmReturnDataEntity: OrderConfirmReturnDataEntity? = null

    // 拨打电话相关变量
    private lateinit var mOrderDetailEntity: OrderDetailEntity
    /**
     * Filled from a "tel:" button by initOtherMobileWaitDelete; while empty, the customer service
     * button only shows a wait toast.
     */
    private var mCallMobileOtherMobile: String = ""
    /**
     * Stays null until a "call_user" button arrives together with an owner mobile; the phone
     * button checks it before opening the list overlay.
     */
    var mCallMobileList: MutableList<CommonParamsEntity>? = null

    // MSDS 链接
    private var msdsUrl: String = ""

    //刷新相关变量
    private var mBtnLoad: Boolean = true
    /**
     * The rotation is built on the first manual refresh tap and reused afterwards. mBtnLoad blocks
     * more taps until the next orderInfoResource value reaches the observer in initData.
     */
    private var mRefreshRotate: RotateAnimation? = null

    //地图展示相关变量
    private val mOrderDetailMarkerList: MutableList<OrderDetailMarker> = mutableListOf()
    /**
     * Ensures the map is set up and polling starts on the first WAIT_SERVICE or IN_SERVICE result
     * only; later results skip both.
     */
    private var mAMapFirstLoad:Boolean = true
    /**
     * Each location event removes the previous marker before adding a new one, so this field
     * refers to at most one driver marker.
     */
    private var mDriverMarker: Marker? = null

    //虚拟手机号相关变量
    var mVirtualPhoneIsDefault: Boolean = true
    /**
     * openVirtualPhoneDialog compares this with the account mobile, and a match opens the dialog
     * in number input mode.
     */
    var mObjectNumber: String = ""

    //适配器相关变量
    private val addressAdapter: OrderAddressRvAdapter by lazy {
        // Created on first access; showOrderInfo replaces its data with the ship addresses of each
        // result.
        OrderAddressRvAdapter()
    }

    //签到拍小票相关变量
    var mPhotographCancelCountDownTimer: CountDownTimer? = null
    /**
     * Set back to true in onStart and initData, and set to false right before either route to the
     * photograph page.
     */
    var mPhotographTipsDialogFlag: Boolean = true
    /**
     * The tips dialog's confirm button sets this to true and also cancels and drops
     * mPhotographCancelCountDownTimer.
     */
    var mPhotographCancelFlag: Boolean = true
    /**
     * While this is not UNKNOWN, tapping the mask leaves the overlays open; clearPageDialog sets
     * it back to UNKNOWN.
     */
    var mPhotographType: ListenOrderParams.ServiceOrderType = ListenOrderParams.ServiceOrderType.UNKNOWN

    /**
     * Taken from the navigation arguments in initView and read only by refreshPage.
     */
    private var curState: OrderStatusEnum = OrderStatusEnum.WAIT_SERVICE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept because the MapView is created later, in initMapGDModel after the first order
        // result, and MapView.onCreate needs this bundle then.
        mSavedInstanceState = savedInstanceState
        mSelf = this
    }

    /**
     * Runs on every return to the page, so it resets the overlays, re-reads the host, replays a
     * stored points result and asks again for the unread chat count.
     */
    override fun onStart() {
        super.onStart()
        Log.e(TAG, "onStart")
        // Each return to the page starts with every overlay hidden and mPhotographType at UNKNOWN.
        clearPageDialog()
        mPhotographTipsDialogFlag = true

        if (activity is MainActivity) {
            mMainActivity = activity as MainActivity
            // Only the order id is passed here; the start slider later calls the same method with
            // just the service type.
            mMainActivity?.setParams2Service(orderId)
        }

        // Guarded because onStart runs on every return while unregistering happens only in
        // onDestroy, and EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // A points result stored by the first showJiFenDuiHuanDialog call is shown now; clearing
        // the field afterwards makes the next event be stored again instead of shown.
        if (mOrderConfirmReturnDataEntity != null) {
            showJiFenDuiHuanDialog(mOrderConfirmReturnDataEntity!!)
            mOrderConfirmReturnDataEntity = null
        }

        // 查询聊天未读消息数
        showChatBoReadNumber(
            MessageAddEvent(
                OrderRoomMessageEntity(
                    oid = 0,
                    guid = "",
                    userId = 0,
                    userAvatar = "",
                    messageType = 0,
                    messageStatus = 0,
                    messageInfoJson = ""
                ), false
            )
        )

        // Turned on on every start and turned off in onPause.
        mMainActivity?.setLocationBroadcast(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses view?. because state can be saved when no view exists; the MapView then saves
        // nothing.
        view?.findViewById<MapView>(R.id.map_OrderDetailGD)?.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the MapView and stops the activity's location broadcast.
        requireView().findViewById<MapView>(R.id.map_OrderDetailGD)?.onPause()
        mMainActivity?.setLocationBroadcast(false)
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume to the MapView.
        requireView().findViewById<MapView>(R.id.map_OrderDetailGD)?.onResume()
    }

    /**
     * Stops polling, drops mAMap and destroys the MapView. Clearing mAMap makes the route
     * callback, the height timer and showDriverMarker skip their map work if any of them runs
     * after this.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.e(TAG, "onDestroy")
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }


        mAutoRefreshSwitch = false
        mAMap = null
        mRootView?.findViewById<MapView>(R.id.map_OrderDetailGD)?.onDestroy()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // initView registers the listener again for the next view
        if (myTouchListener != null) {
            (activity as MainActivity).unRegisterMyTouchListener(myTouchListener!!)
        }
    }



    /**
     * Wires every click, unlock and touch handler once per created view. Only the share, phone,
     * customer service and MSDS handlers depend on data that showOrderInfo fills in later.
     */
    override fun initView() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()

        requireView().findViewById<LinearLayout>(R.id.titleBar)
            .initTitleBar("订单详情", R.color.color_2C2C3C,
                R.mipmap.ic_left_back, View.OnClickListener {
                    // The title bar's back icon pops this destination.
                    Navigation.findNavController(it).navigateUp()
                },
                barColor = R.color.white,
                showStatus = true)

        // 配置导航显示

        requireView().findViewById<LinearLayout>(R.id.btn_goNavigation)?.setOnClickListener {
            // navigationMap does nothing until the latest result has a next address latitude.
            navigationMap()
        }

      

        requireView().findViewById<AppCompatTextView>(R.id.tv_risk_hint)?.setOnClickListener {
        }

        // 监听跳转至拍照功能页
        requireView().findViewById<AppCompatTextView>(R.id.btn_take_photo)?.setOnClickListener {
            // Same destination as the tips dialog's confirm button, but this path leaves the
            // cancel timer and mPhotographCancelFlag untouched.
            mPhotographTipsDialogFlag = false
            val action = OrderDetailFragmentDirections.actionAccountToPhotograph()
            action.orderId = orderId
            findNavController().navigate(action)
        }

        // 监听跳转至分享图片生成
        requireView().findViewById<MaterialCardView>(R.id.mcv_orderDetailShareBox)?.setOnClickListener {
            // Joins Constant.DIDU_DOMAIN and share_url_xcx from mOrderDetailEntity, which
            // showOrderInfo assigns, and hands the URL to the share page.
            val shareUrl = "http://${Constant.DIDU_DOMAIN}${mOrderDetailEntity.share_url_xcx}"
            val action = OrderDetailFragmentDirections.actionAccountToPhotographShare()
            action.url = shareUrl
            findNavController().navigate(action)
        }

        // 拨打电话
        requireView().findViewById<AppCompatTextView>(R.id.btn_phone).setOnClickListener {
            // Taps before the first call_user button has been processed only show a wait toast.
            if (mCallMobileList == null) {
                Toast.makeText(requireContext(), "请稍后......", Toast.LENGTH_SHORT).show()
            } else {
                // The mask and the list are separate views, so both must be shown; clearPageDialog
                // hides both again.
                requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailCallMobileBox).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_orderDetailCallMobileListDialog).visibility = View.VISIBLE
            }
        }

        // 聊天室入口
        requireView().findViewById<ConstraintLayout>(R.id.btn_go_chat_room).setOnClickListener {
            // The chat page gets the order id and a fixed chat name. The badge hides at once, and
            // onStart queries the count again when the user returns.
            val intent = Intent(requireContext(), ChatActivity::class.java)
            intent.putExtra("oid", orderId)
            intent.putExtra("chatName", "货主")
            startActivity(intent)
            requireView().findViewById<TextView>(R.id.tv_OrderDetailDriverInfoChatNumber).visibility = View.INVISIBLE
        }

        // 联系客服
        requireView().findViewById<AppCompatTextView>(R.id.btn_service)?.setOnClickListener {
            // The number comes from button 2 or 3 of the latest result; callPhone then asks for
            // confirmation before dialing.
            if (mCallMobileOtherMobile == "") {
                Toast.makeText(requireContext(), "请稍后......", Toast.LENGTH_SHORT).show()
            } else {
                callPhone(mCallMobileOtherMobile, "找客服")
            }
        }

        // 行程记录
        requireView().findViewById<AppCompatTextView>(R.id.btn_record)?.setOnClickListener {
            // WEB_SCHEDULE_RECORDS receives orderId through String.format.
            DiduWebActivity.openWebActivity(requireContext(), String.format(WEB_SCHEDULE_RECORDS, orderId))
        }

        // 开始服务
        requireView().findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service).setUnlockListener(
            object : LoadAwaySlideUnlockView.UnlockListener {
                // Sends the current service type to the activity, resets the slider to its start
                // position and hides it together with its bottom spacer.
                override fun onLoadAwayUnlock() {
                    mMainActivity?.setParams2Service(
                        type = newServerType?.type ?: ""
                    )

                    requireView().findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service)?.reset()
                    requireView().findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service)?.visibility = View.GONE
                    requireView().findViewById<View>(R.id.v_orderDetailBottomSpace)?.visibility = View.GONE
                }
            })


        //地址列表
        requireView().findViewById<RecyclerView>(R.id.rv_address)?.apply {
            // The address list uses the shared addressAdapter, which showOrderInfo refills on each
            // result.
            layoutManager = LinearLayoutManager(context)
            adapter = addressAdapter
        }

        // Falls back to WAIT_SERVICE when no state was passed.
        curState = args.orderState ?: OrderStatusEnum.WAIT_SERVICE

        //安全中心
        requireView().findViewById<ConstraintLayout>(R.id.cl_btn_orderingSafeCenter).setOnClickListener {
            // The safety page receives the same order id.
            val action = OrderDetailFragmentDirections.actionAccountToSafe()
            action.orderId = orderId
            findNavController().navigate(action)
        }

        // MSDS
        requireView().findViewById<AppCompatTextView>(R.id.tv__btn_msdn).setOnClickListener {
            // msdsUrl comes from truckinfo slot 3 and is appended to BASE_WEB_URL; while it is
            // empty, a toast asks the user to wait.
            if (msdsUrl != "") {
                DiduWebActivity.openWebActivity(requireContext(), "${BASE_WEB_URL}${msdsUrl}")
            } else {
                toast("网络拥堵，请稍后...")
            }
        }

        // 点击遮罩关闭弹框
        requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailCallMobileBox)?.setOnClickListener {
            // A tap on the shared mask closes every overlay only when no photograph type is
            // pending.
            if (mPhotographType == ListenOrderParams.ServiceOrderType.UNKNOWN) {
                clearPageDialog()
            }
        }
        // 阻止点击穿透
        requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailPhotographTipsDialog)?.setOnClickListener {
        }
        // Cancelling only hides the overlays; the photograph flags and the cancel timer stay as
        // they are.
        requireView().findViewById<TextView>(R.id.tv_btn_orderPhotographTipsDialogCancel)?.setOnClickListener {
            //取消拍照服务
            clearPageDialog()
        }
        requireView().findViewById<TextView>(R.id.tv_btn_orderPhotographTipsDialogConfirm)?.setOnClickListener {
            // Confirming opens the photograph page, marks the cancel flag, stops and drops any
            // pending cancel timer, then hides the overlays.
            mPhotographTipsDialogFlag = false
            //进行拍照服务
            val action = OrderDetailFragmentDirections.actionAccountToPhotograph()
            action.orderId = orderId
            findNavController().navigate(action)
            mPhotographCancelFlag = true
            mPhotographCancelCountDownTimer?.cancel()
            mPhotographCancelCountDownTimer = null
            clearPageDialog()
        }

        // 刷新详情页
        requireView().findViewById<LinearLayout>(R.id.ll_orderDetailRefreshBox)?.setOnClickListener {
            // Taps are ignored with a toast while a manual refresh is in flight, because the
            // observer in initData is what sets mBtnLoad back to true.
            if (mBtnLoad) {
                mBtnLoad = false

                //动画
                if (mRefreshRotate == null) {
                    // One full turn about the icon's centre in 1000 ms at constant speed, without
                    // repeating and without keeping the end state; it starts after a 10 ms offset.
                    mRefreshRotate = RotateAnimation(
                        0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    ).apply {
                        interpolator = LinearInterpolator()
                        duration = 1000
                        repeatCount = 0
                        fillAfter = false
                        startOffset = 10
                    }

                    // Only attached on the first tap; each tap then restarts the same animation
                    // object.
                    requireView().findViewById<ImageView>(R.id.iv_orderDetailRefresh)?.apply {
                        setAnimation(mRefreshRotate)
                    }
                }
                requireView().findViewById<ImageView>(R.id.iv_orderDetailRefresh)?.startAnimation(mRefreshRotate)

                // The result comes back through orderInfoResource, where the observer clears the
                // debounce flag and shows the updated toast.
                homeViewModel.fetchOrderDetail(orderId)
            } else {
                Toast.makeText(requireContext(), "请勿重复操作!", Toast.LENGTH_SHORT).show()
            }
        }

        // The pull gesture refetches the same order, and the observer turns the spinner off when
        // the result arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_orderDetail)?.setOnRefreshListener {
            homeViewModel.fetchOrderDetail(orderId)
        }

        //详情页上滑
        myTouchListener = object : MainActivity.MyTouchListener{
            override fun onTouchEvent(ev: MotionEvent?) {
                // 添加空值检查
                if (ev == null) return
                // The listener lives as long as this view (onDestroyView removes it); both views are
                // checked before any lookup. Swipe refresh is off over the collapsing header and
                // on only when the content is scrolled to the top. Touches elsewhere leave it
                // enabled.
                if (requireView().findViewById<CollapsingToolbarLayout>(R.id.ctl_orderDetailCollapsingToolbarLayout) != null
                    && requireView().findViewById<NestedScrollView>(R.id.nsv_orderDetailNestedScrollView) != null) { //每页判断页面信息防止清理后调用报错闪退
                    // The header is checked first, so a touch that falls inside both views counts
                    // as a header touch and disables refresh.
                    if (touchEventInView(requireView().findViewById<CollapsingToolbarLayout>(R.id.ctl_orderDetailCollapsingToolbarLayout), ev.x, ev.y)) {
                        //是否为头部范围
                        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_orderDetail).isEnabled = false
                    } else {
                        if (touchEventInView(requireView().findViewById<NestedScrollView>(R.id.nsv_orderDetailNestedScrollView), ev.x, ev.y)) {
                            //是否为内容范围
                            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_orderDetail).isEnabled = requireView().findViewById<NestedScrollView>(R.id.nsv_orderDetailNestedScrollView).scrollY == 0
                        } else {
                            //不是在内容上滚动，允许刷新
                            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_orderDetail).isEnabled = true
                        }
                    }
                }
            }
        }

        (activity as MainActivity).registerMyTouchListener(myTouchListener!!)

        // 切换到号码输入状态
        requireView().findViewById<TextView>(R.id.tv_orderDetailVirtualPhone4)?.setOnClickListener {
            // Switches the virtual phone dialog to number input mode, the same four visibility
            // changes openVirtualPhoneDialog makes when the account mobile is empty or equals
            // mObjectNumber.
            requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailVirtualPhoneDefault).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_orderDetailVirtualPhoneInput).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_orderDetailVirtualPhone5).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_orderDetailVirtualPhone6).visibility = View.VISIBLE
            mVirtualPhoneIsDefault = false
        }

        //点击虚拟电话【呼叫】按钮
        requireView().findViewById<LinearLayout>(R.id.btn_orderDetailVirtualPhoneCall).setOnClickListener(VirtualPhoneClickListener(this))

        //点击虚拟电话关闭按钮
        requireView().findViewById<ImageView>(R.id.btn_orderDetailVirtualPhoneClose)?.setOnClickListener {
            // Closing the virtual phone dialog closes every overlay and clears mPhotographType.
            clearPageDialog()
        }
    }

    /**
     * Registers the LiveData observers with the fragment as lifecycle owner and sends the first
     * fetch.
     */
    override fun initData() {
        super.initData()

        //签到拍小票tips弹框状态
        mPhotographTipsDialogFlag = true

        homeViewModel.orderInfoResource.observe(this) {
            // A manual refresh is finished once any value arrives, including the null posted after
            // a result has been handled.
            if (!mBtnLoad) {
                mBtnLoad = true
                toast("已更新到最新")
            }
            // Ends the pull-to-refresh spinner. When a manual refresh and a pull are both pending,
            // both toasts appear.
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.srl_orderDetail).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_orderDetail)?.isRefreshing = false
                toast("已更新到最新")
            }

            // The view model is shared across pages, so results for any other order are ignored,
            // and they are not cleared here.
            it?.let { orderInfo ->
                if (orderInfo.orderid == orderId) {
                    showOrderInfo(orderInfo)
                    // Example: the first result with status IN_SERVICE sets up the map and starts
                    // polling; a later IN_SERVICE result only refreshes the texts; a later
                    // completed status collapses the app bar.
                    if (mAMapFirstLoad &&
                        (orderInfo.statusType == OrderStatusEnum.WAIT_SERVICE ||
                                orderInfo.statusType == OrderStatusEnum.IN_SERVICE)) {
                        mAMapFirstLoad = false
                        initMapGDModel()
                        //详情页刷新
                        autoRefreshOrderInfo()
                    }
                    else if (orderInfo.statusType != OrderStatusEnum.WAIT_SERVICE && orderInfo.statusType != OrderStatusEnum.IN_SERVICE) {
                        // The app bar holds the map, so setting its height to 0 and hiding the
                        // MapView removes the map area for orders that are neither waiting nor in
                        // service. This runs again on every such result.
                        val lp = requireView().findViewById<AppBarLayout>(R.id.abl_orderDetailAppBar)?.layoutParams
                        if (lp != null) {
                            lp.height = 0
                            requireView().findViewById<AppBarLayout>(R.id.abl_orderDetailAppBar)?.layoutParams = lp
                        }
                        requireView().findViewById<MapView>(R.id.map_OrderDetailGD)?.visibility = View.GONE

                    }
                    // Clearing the LiveData after handling keeps a consumed result from being
                    // delivered again when the observer restarts; the null that follows is skipped
                    // by it?.let.
                    homeViewModel.orderInfoResource.postValue(null)
                }
            }
        }

        // First fetch for this view; the polling thread, both refresh controls and the websocket
        // observer all call the same method.
        homeViewModel.fetchOrderDetail(orderId)

        // WebSocket订单状态更新
        homeViewModel.webSocketOrderInfoEvent.observe(this) {
            // Any websocket order event refetches this order; the event's contents are not read
            // here.
            homeViewModel.fetchOrderDetail(orderId)
        }
        homeViewModel.webSocketOrderInfoEvent.observe(this, InitDataObserver(this))


        //接口返回的服务类型
        homeViewModel.newServerTypeEvent.observe(this) {
            // The latest service type from the API becomes the type the start slider sends.
            newServerType = it
        }
    }

    /**
     * Starts at most one background loop. The switch is tested before the 10-second sleep and
     * again before fetching, so after onDestroy sets it false the thread does at most one more
     * sleep, skips the fetch and ends.
     */
    private fun autoRefreshOrderInfo() {
        if (!mAutoRefreshSwitch) {
            mAutoRefreshSwitch = true
            thread {
                while (mAutoRefreshSwitch) {
                    Thread.sleep(10000)
                    if (mAutoRefreshSwitch) {
                        homeViewModel.fetchOrderDetail(orderId)
                    }
                }
            }
        }
    }

    /**
     * Returns early when the next address has no latitude. Otherwise it passes the address info,
     * the listen params and both coordinates to the map page.
     */
    private fun navigationMap() {

        if (TextUtils.isEmpty(nextAddressInfo?.lat)
        ) return

        val paramsListen = mMainActivity?.getListenOrderParams()
        val action = OrderDetailFragmentDirections.actionAccountToMap()
        action.orderId = orderId
        action.addressInfo = addressInfo


        // The start point is the position held in the activity's ListenOrderParams; a missing
        // activity, params object or field gives 0.0.
        val startLat = paramsListen?.lat?.toSafeDouble() ?: 0.0
        val startLot = paramsListen?.lot?.toSafeDouble() ?: 0.0
        action.startLatLng = NaviLatLng(startLat, startLot)

        // The end point is the next address of the latest result, with 0.0 used for a missing
        // value.
        val endLat = nextAddressInfo?.lat?.toSafeDouble() ?: 0.0
        val endLot = nextAddressInfo?.lot?.toSafeDouble() ?: 0.0
        action.endLatLng = NaviLatLng(endLat, endLot)

        action.paramsListen = paramsListen
        findNavController().navigate(action)
    }

    // 刷新页面
    private fun refreshPage() {
        // Only the two completion states change views: both hide the status block and show the
        // score card, and ORDER_COMPLETED also hides the start slider and its spacer and makes the
        // rating bar display-only.
        when (curState) {
            OrderStatusEnum.ORDER_COMPLETE_CONFIRM -> {
                requireView().findViewById<ConstraintLayout?>(R.id.orderStatusLayout)?.visibility =
                    View.GONE

                requireView().findViewById<MaterialCardView?>(R.id.scoreCard)?.visibility =
                    View.VISIBLE
            }

            OrderStatusEnum.ORDER_COMPLETED -> {
                requireView().findViewById<ConstraintLayout?>(R.id.orderStatusLayout)?.visibility =
                    View.GONE

                requireView().findViewById<MaterialCardView?>(R.id.scoreCard)?.visibility =
                    View.VISIBLE

                requireView().findViewById<LoadAwaySlideUnlockView?>(R.id.btn_start_service)?.visibility =
                    View.GONE
                requireView().findViewById<View?>(R.id.v_orderDetailBottomSpace)?.visibility =
                    View.GONE

                requireView().findViewById<AppCompatRatingBar?>(R.id.ratingBar)?.setIsIndicator(true)
            }

            else -> {

            }
        }

    }

    // 更新订单详情页
    private fun showOrderInfo(orderInfo: OrderDetailEntity) {
        // 1. 数据绑定和初始化
        mOrderDetailEntity = orderInfo
        // mOrderDetailEntity is first assigned in showOrderInfo, and initMapGDModel and the share
        // button read it, so both rely on at least one result having arrived. The address fields
        // feed navigationMap.
        addressInfo = orderInfo.address
        nextAddressInfo = orderInfo.nextAddress

        // 2. 基础信息展示
        requireView().findViewById<AppCompatTextView?>(R.id.tv_wait)?.text =
            orderInfo.title
        requireView().findViewById<AppCompatTextView?>(R.id.tv_location_info)?.text =
            orderInfo.intro
        requireView().findViewById<AppCompatTextView?>(R.id.tv_order_time)?.text =
            orderInfo.address.time
        requireView().findViewById<AppCompatTextView?>(R.id.tv_order_number)?.text =
            "订单号：${orderInfo.address.ordersn}"

        // 3. 地址列表更新
        addressAdapter.setNewData(orderInfo.address.shipaddress.toMutableList())

        // 4. 分享功能和按钮处理
        if (orderInfo.share_url == null) {
            // The share card shows only when share_url is non-null; the share click builds its URL
            // from share_url_xcx.
            requireView().findViewById<MaterialCardView?>(R.id.mcv_orderDetailShareBox)?.visibility =
                View.GONE
        } else {
            requireView().findViewById<MaterialCardView?>(R.id.mcv_orderDetailShareBox)?.visibility =
                View.VISIBLE
        }

        // 5. 按钮事件处理
        orderInfo.buttons?.let { buttons ->
            buttons.getOrNull(1)?.let { initOrderDetailCallMobileAdapter(it, orderInfo) }
            // Buttons are read by position. Index 1 builds the contact list and indexes 2 and 3
            // may carry a tel: number for customer service. When both 2 and 3 do, the number from
            // index 3 is kept.
            buttons.getOrNull(2)?.let { initOtherMobileWaitDelete(it) }
            buttons.getOrNull(3)?.let { initOtherMobileWaitDelete(it) }
        }

        // 6. 车辆信息展示
        orderInfo.truckinfo?.let { truckinfo ->
            truckinfo.getOrNull(0)?.let { data ->
                requireView().findViewById<AppCompatTextView?>(R.id.tv_label_1)?.text = data.title
                // Truck info is positional as well: slots 0 to 2 and 5 to 7 fill fixed label and
                // value pairs, and slots that are missing leave their views unchanged.
                requireView().findViewById<AppCompatTextView?>(R.id.tv_value1)?.text = data.intro
            }
            truckinfo.getOrNull(1)?.let { data ->
                requireView().findViewById<AppCompatTextView?>(R.id.tv_label_2)?.text = data.title
                requireView().findViewById<AppCompatTextView?>(R.id.tv_value2)?.text = data.intro
            }
            truckinfo.getOrNull(2)?.let { data ->
                requireView().findViewById<AppCompatTextView?>(R.id.tv_label_3)?.text = data.title
                requireView().findViewById<AppCompatTextView?>(R.id.tv_value3)?.text = data.intro
            }
            // Slot 3 is not displayed; its url only becomes msdsUrl for the MSDS link.
            truckinfo.getOrNull(3)?.let { data ->
                msdsUrl = data.url
            }
            // Slot 4 is the one optional pair: an empty or null intro hides both its label and its
            // value.
            truckinfo.getOrNull(4)?.let { data ->
                if (TextUtils.isEmpty(data.intro)) {
                    requireView().findViewById<AppCompatTextView?>(R.id.tv_label_4)?.visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView?>(R.id.tv_value4)?.visibility =
                        View.GONE
                } else {
                    requireView().findViewById<AppCompatTextView?>(R.id.tv_label_4)?.text =
                        data.title
                    requireView().findViewById<AppCompatTextView?>(R.id.tv_value4)?.text =
                        data.intro
                }
            }
            truckinfo.getOrNull(5)?.let { data ->
                requireView().findViewById<AppCompatTextView?>(R.id.tv_label_5)?.text = data.title
                requireView().findViewById<AppCompatTextView?>(R.id.tv_value5)?.text = data.intro
            }
            truckinfo.getOrNull(6)?.let { data ->
                requireView().findViewById<AppCompatTextView?>(R.id.tv_label_6)?.text = data.title
                requireView().findViewById<AppCompatTextView?>(R.id.tv_value6)?.text = data.intro
            }
            truckinfo.getOrNull(7)?.let { data ->
                requireView().findViewById<AppCompatTextView?>(R.id.tv_label_7)?.text = data.title
                requireView().findViewById<AppCompatTextView?>(R.id.tv_value7)?.text = data.intro
            }
        }

        // 7. 导航按钮显示控制
        requireView().findViewById<LinearLayout?>(R.id.btn_goNavigation)?.visibility = View.GONE

        // 8. 订单信息展示
        requireView().findViewById<AppCompatTextView?>(R.id.tv_time_value)?.text =
            orderInfo.orderinfo?.firstOrNull()?.into
        // Order info is positional: index 0 fills the time view, 1 the contact view and 2 the
        // order content. A missing entry sets null text, which shows as empty.
        requireView().findViewById<AppCompatTextView?>(R.id.tv_contact_value)?.text =
            orderInfo.orderinfo?.getOrNull(1)?.into
        val orderContent = orderInfo.orderinfo?.getOrNull(2)?.into
        // A blank or missing order content shows a fixed placeholder instead of empty text.
        requireView().findViewById<AppCompatTextView?>(R.id.tv_order_value)?.text =
            if (orderContent.isNullOrBlank()) "暂无内容" else orderContent
        // money is shown after a currency sign exactly as the result provides it.
        requireView().findViewById<AppCompatTextView?>(R.id.tv_price)?.text =
            "￥${orderInfo.money}"

        // 9. 根据订单状态处理
        when (orderInfo.statusType) {
            OrderStatusEnum.WAIT_SERVICE -> {
                // The slider is shown and labelled only when kefuwu is "1"; this branch never
                // hides it.
                if (orderInfo.kefuwu == "1") {
                    requireView().findViewById<LoadAwaySlideUnlockView?>(R.id.btn_start_service)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<View?>(R.id.v_orderDetailBottomSpace)?.visibility =
                        View.VISIBLE
                    // Besides the label, this marks the service type the slider will send as
                    // SERVER_ORDER.
                    requireView().findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service)
                        .setText("右滑开始服务")
                    newServerType = ListenOrderParams.ServiceOrderType.SERVER_ORDER
                }
            }

            OrderStatusEnum.IN_SERVICE -> {
                // Navigation was hidden above for every status; only an IN_SERVICE order whose
                // next address has a latitude shows the button again.
                if (TextUtils.isEmpty(nextAddressInfo?.lat)) {
                    requireView().findViewById<LinearLayout?>(R.id.btn_goNavigation)?.visibility =
                        View.GONE
                }
                else {
                    requireView().findViewById<LinearLayout?>(R.id.btn_goNavigation)?.visibility =
                        View.VISIBLE
                }
            }

            OrderStatusEnum.ORDER_COMPLETE_CONFIRM -> {
                // Leaves showOrderInfo, not just the branch, when the result is for another order,
                // or when this page is no longer the current one (a second result in a row).
                // Otherwise it hides the slider and moves to the confirm page.
                if (!TextUtils.equals(orderInfo.orderid, orderId)) return
                if (findNavController().currentDestination?.id != R.id.orderDetailFragment) return

                val action = OrderDetailFragmentDirections.actionToOrderConfirm()
                action.orderId = orderId
                requireView().findViewById<LoadAwaySlideUnlockView?>(R.id.btn_start_service)?.visibility =
                    View.GONE
                requireView().findViewById<View?>(R.id.v_orderDetailBottomSpace)?.visibility =
                    View.GONE
                findNavController().navigate(action)

            }

            else -> {
            }
        }
    }

    /**
     * Builds the contact list only for a "call_user" button when the order has an owner mobile.
     * The owner comes first, then each ship address with a non-blank trimmed mobile, labelled by
     * its consignee or by a fallback label when the consignee is blank. Example: an owner mobile
     * plus two addresses, one with a blank mobile, gives two entries.
     */
    private fun initOrderDetailCallMobileAdapter(button: OrderDetailEntity.Button, orderInfo: OrderDetailEntity) {
        if (button.url == "call_user" && !TextUtils.isEmpty(orderInfo.mobile)) {
            // 1. 初始化联系人列表
            mCallMobileList = mutableListOf<CommonParamsEntity>().apply {
                // 添加主要联系人
                add(CommonParamsEntity("货主", orderInfo.mobile!!))

                // 添加地址联系人
                orderInfo.address.shipaddress.forEach { shipaddres ->
                    if (shipaddres.mobile.trim() != "") {
                        add(
                            CommonParamsEntity(
                                if (shipaddres.consignee.trim() == "") "联系人" else shipaddres.consignee,
                                shipaddres.mobile.trim()
                            )
                        )
                    }
                }
            }

            // 2. 初始化适配器
            val adapter = OrderDetailCallMobileAdapter(mCallMobileList!!)

            // 3. 配置RecyclerView
            requireView().findViewById<RecyclerView>(R.id.rv_orderDetailCallMobileList).apply {
                layoutManager = LinearLayoutManager(activity)
                // Each result rebuilds the list and sets a fresh adapter, so the overlay always
                // shows the contacts of the latest result.
                this.adapter = adapter
            }

            // 4. 设置点击监听器
            adapter.setItemListener(CallMobileAdapterInitializer(this))
        }
    }

    /**
     * Keeps the text between the first and second colon when the url contains "tel:". Example:
     * "tel:12345" stores "12345", and a bare "tel:" stores an empty string, so the customer
     * service button keeps showing the wait toast.
     */
    private fun initOtherMobileWaitDelete(button: OrderDetailEntity.Button){
        // 提取电话号码处理逻辑
        if(button.url.contains("tel:")){
            val phone = button.url.split(":").getOrNull(1)
            mCallMobileOtherMobile = phone.toString()
        }
    }

    // 打开拨打电话弹框
    fun callPhone(phone: String, title: String) {
        // An empty number does nothing. Otherwise a dialog shows the number, and only confirming
        // opens the dialer with it filled in; ACTION_DIAL does not place the call itself.
        if (TextUtils.isEmpty(phone)) return

        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(phone)
            .setPositiveButton("确定") { _, _ ->
                val intent = Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:$phone")
                    // The flag lets the dial intent start a task of its own.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
            }
            .setNegativeButton("取消", null)
            .create()  // 显式创建对话框
            .show()
    }

    // 清理弹框状态
    fun clearPageDialog(){
        // Hides the five overlay containers, the shared mask among them, and resets
        // mPhotographType. It calls requireView, so it is only safe to call while the view exists.
        requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailCallMobileBox).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_orderDetailCallMobileListDialog).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailPhotographTipsDialog).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cl_itemOrderDetailJiFenDialog).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailVirtualPhoneBox).visibility = View.GONE
        mPhotographType = ListenOrderParams.ServiceOrderType.UNKNOWN
    }

    // 拉起虚拟手机框
    fun openVirtualPhoneDialog() {
        // Needs a logged-in account, since accountInfo is dereferenced with !! and throws when it
        // is null.
        val mobile = AccountInfoManager.accountInfo!!.mobile

        // An empty account mobile, or one equal to mObjectNumber, switches the dialog to number
        // input mode before it opens.
        if (
            mobile == "" ||
            mobile == mObjectNumber
        ) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailVirtualPhoneDefault).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_orderDetailVirtualPhoneInput).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_orderDetailVirtualPhone5).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_orderDetailVirtualPhone6).visibility = View.VISIBLE
            mVirtualPhoneIsDefault = false
        }

        // Runs after the mode switch and before the overlay is shown, so any other open overlay
        // closes. The default and input sections are not touched here and keep the mode just
        // chosen.
        clearPageDialog()

        //虚拟代拨打逻辑
        requireView().findViewById<TextView>(R.id.tv_orderDetailVirtualPhone3).text = mobile
        // The account mobile is shown in the dialog, and the mask and the virtual phone box become
        // visible together.
        requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailCallMobileBox).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailVirtualPhoneBox).visibility = View.VISIBLE
    }

    // 初始化地图模块
    private fun initMapGDModel() {
        // 1. 初始化检查
        if (mAMap != null) return

        // 2. 设置滚动监听
        requireView().findViewById<NestedScrollView?>(R.id.nsv_orderDetailNestedScrollView)?.viewTreeObserver?.addOnScrollChangedListener {
            // Refresh is allowed only while the content sits at scroll position 0. The listener is
            // added each time setup gets past the mAMap check.
            requireView().findViewById<SwipeRefreshLayout?>(R.id.srl_orderDetail)?.isEnabled =
                requireView().findViewById<NestedScrollView>(R.id.nsv_orderDetailNestedScrollView).scrollY == 0
        }

        // 3. 初始化地图视图
        requireView().findViewById<MapView>(R.id.map_OrderDetailGD).onCreate(mSavedInstanceState)
        // MapView.onCreate has to run before .map is read; the bundle kept in onCreate lets the
        // map restore its saved state.
        mAMap = requireView().findViewById<MapView>(R.id.map_OrderDetailGD).map

        // 4. 配置地图UI设置
        mAMap?.uiSettings?.apply {
            // Rotation, tilt and the zoom buttons are turned off, while pan and pinch zoom keep
            // their defaults.
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
            isZoomControlsEnabled = false
        }

        // 5. 显示地图
        requireView().findViewById<MapView?>(R.id.map_OrderDetailGD)?.visibility = View.VISIBLE

        // 6. 设置自定义样式
        setMapCustomStyleFile()

        // 7. 添加地址标记
        mutableListOf<LatLonPoint>().apply {
            // Adds one route point and one marker entry per ship address. Example with three
            // addresses: index 0 gets the start icon, index 1 the middle icon and index 2 the end
            // icon; a single address matches index 0 first and gets the start icon.
            mOrderDetailEntity.address.shipaddress?.forEachIndexed { index, shipaddres ->
                add(LatLonPoint(shipaddres.lat.toSafeDouble(), shipaddres.lot.toSafeDouble()))

                mOrderDetailMarkerList.add(
                    OrderDetailMarker(LatLng(shipaddres.lat.toSafeDouble(), shipaddres.lot.toSafeDouble()),
                        when{
                            index == 0 -> R.mipmap.xiadan_address_dinwei_fa
                            index == mOrderDetailEntity.address.shipaddress.size -1  ->
                                R.mipmap.xiadan_address_dinwei_shou
                            else -> R.mipmap.xiadan_address_dinwei_tu
                        }, OrderDetailMarker.FileType.DRAWABLE)
                )
            }

            // 8. 显示路径搜索
            showRouteSearch(this)
            // showRouteSearch has already removed the first and last route points from the list,
            // but the bounds come from mOrderDetailMarkerList, which still holds every address.
            val builder = LatLngBounds.Builder()
            mOrderDetailMarkerList.forEach {
                builder.include(it.position)
            }
            // Animates the camera to fit every address with 60 pixels of padding.
            mAMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 60))
        }
        // 9. 调整地图高度
        changMapHeight()
    }

    /**
     * Loads the style file from assets into a byte array and applies it to the map. An IOException
     * is printed and the map keeps its default style; the stream is closed in finally either way.
     */
    private fun setMapCustomStyleFile() {
        var inputStream: InputStream? = null
        try {
            inputStream = requireActivity().assets.open("gd_style.data")
            val style = ByteArray(inputStream.available()).also {
                inputStream.read(it)
            }

            val styleOptions = CustomMapStyleOptions().apply {
                setStyleData(style)
                isEnable = true
            }
            mAMap?.setCustomMapStyle(styleOptions)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    // 调整地图高度
    private fun changMapHeight() {
        // Waits 200 ms with a one-tick CountDownTimer so view heights are measured, then sizes the
        // app bar and centres the map on the middle of that area. Example: a screen 2000 px tall
        // and a visible status block 300 px tall reserve 600 px, which gives a 1400 px map centred
        // at half the width and 700 px down; a hidden block reserves 400 px, which gives 1600 px.
        val metrics = resources.displayMetrics

        // 1. 获取订单状态区域视图
        val statusView = view?.findViewById<ConstraintLayout?>(R.id.orderStatusLayout)

        // 2. 判空处理
        if (statusView == null) return

        // 3. 延时执行高度调整
        object : CountDownTimer(200, 200) {
            /**
             * Only onFinish matters; with equal duration and interval the timer works as a single
             * delay.
             */
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // 4. 检查视图有效性
                if (mAMap == null ||
                    view?.findViewById<AppBarLayout?>(R.id.abl_orderDetailAppBar) == null) return

                // 5. 计算合适的地图高度
                val reservedHeight = if (statusView.visibility == View.VISIBLE) {
                    statusView.height * 2  // 订单状态区域可见时预留双倍空间
                } else {
                    400  // 订单状态区域隐藏时使用默认高度
                }

                val mapHeight = metrics.heightPixels - reservedHeight

                // 6. 设置地图布局参数
                requireView().findViewById<AppBarLayout>(R.id.abl_orderDetailAppBar).apply {
                    // Assigning layoutParams again is what makes the new height take effect.
                    layoutParams = layoutParams.apply { height = mapHeight }
                }

                // 7. 设置地图中心点
                mAMap!!.setPointToCenter(
                    metrics.widthPixels / 2,
                    mapHeight / 2
                )
            }
        }.start()
    }

    /**
     * Plans a truck route from the first point to the last, with the points between as waypoints.
     * The list is changed in place: [A, B, C, D] becomes from A to D with waypoints [B, C], and
     * the caller's list is left as [B, C].
     */
    private fun showRouteSearch(positionLatLng: MutableList<LatLonPoint>) {

        Log.e(TAG, "showRouteSearch ------- 路径规划中......")
        val routeSearch = RouteSearch(requireContext())
        val fromAndTo = RouteSearch.FromAndTo(
            positionLatLng.first(),
            positionLatLng.last()
        )
        positionLatLng.removeLast()
        positionLatLng.removeFirst()
        val query = RouteSearch.TruckRouteQuery(
            fromAndTo,
            1,
            positionLatLng,
            2
        )
        // The search is asynchronous, and the listener below handles its result.
        routeSearch.calculateTruckRouteAsyn(query)
        Log.e(TAG, "showRouteSearch ------- 路径规划    111111......")
        routeSearch.setOnTruckRouteSearchListener { result, errorCode ->
            Log.e(TAG, "showRouteSearch ------- 路径规划    222222......")
            // The page was closed (onDestroy cleared mAMap) before the answer came
            if (mAMap == null) return@setOnTruckRouteSearchListener
            // 1000 is handled as success; 1904 and 1002 each get a fixed toast, and any other code
            // is shown as-is.
            when (errorCode) {
                1000 -> {
                    // Only the first returned path is drawn; a null or empty path list shows a
                    // no-route toast.
                    if (result != null && result.paths != null && result.paths.size > 0) {
                        val path: TruckPath? = result.paths[0]
                        if (path == null) {
                            toast("无路线结果...")
                            return@setOnTruckRouteSearchListener
                        }

                        // clear() empties the map before the overlay is drawn, so a driver marker
                        // added earlier is gone until the next location event adds a new one.
                        mAMap!!.clear()
                        TruckRouteColorfulOverLay(
                            requireContext(), mAMap, path,
                            result.startPos,
                            result.targetPos, positionLatLng
                        ).apply {
                            // The line width is 6 dp converted to pixels, and the route is drawn
                            // in one colour rather than multiple colours.
                            setRouteWidth(requireContext().dip2px(6f))
                            removeFromMap()
                            setIsColorfulline(false)
                            addToMap()
                        }

                        // Runs the height adjustment again once the route is on the map.
                        changMapHeight()
                        Log.e(TAG, "showRouteSearch ------- 路径规划结束......")
                    } else {
                        toast("无路线结果")
                    }
                }

                1904 -> {
                    toast("网络错误")
                }

                1002 -> {
                    toast("秘钥错误")
                }

                else -> {
                    toast("结果：$errorCode")
                }
            }
        }
    }

    // 判断点击是否在当前视图中
    fun touchEventInView(view: View, x: Float, y: Float): Boolean {
        // Compares the point with the view's on-screen rectangle built from its measured size; the
        // edges count as inside. Example: a view at (0, 200) measuring 1080 × 600 matches y from
        // 200 to 800, and a view not yet measured covers only its corner point.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight

        return y >= top && y <= bottom && x >= left && x <= right
    }

    // 订单地址列表适配器
    class OrderAddressRvAdapter(layoutResId: Int = R.layout.item_order_address_layout) :
        BaseQuickAdapter<OrderAddressShipaddres, BaseViewHolder>(layoutResId) {

        /**
         * The row icon depends on position: first, last or neither. A single row matches position
         * 0 first. Only the first and last rows set their dividers.
         */
        override fun convert(holder: BaseViewHolder, item: OrderAddressShipaddres) {
            val resourceId: Int
            when (holder.bindingAdapterPosition) {
                0 -> {
                    resourceId = R.mipmap.order_icon_ti1
                    holder.setGone(R.id.dividerTop, true)
                    holder.setGone(R.id.dividerBottom, false)
                }

                data.size - 1 -> {
                    resourceId = R.mipmap.order_icon_xie1
                    holder.setGone(R.id.dividerTop, false)
                    holder.setGone(R.id.dividerBottom, true)
                }

                else -> {
                    resourceId = R.mipmap.order_icon_chong1
                }
            }

            // 处理代卸和代提信息显示
            var callMobile = ""
            // A dt_info driver name picks the text about picking up a container for that driver,
            // together with that driver's mobile. Otherwise the bdt_info text and mobile are used.
            // The chosen mobile is captured by the call button below.
            val tipText = if (item.dt_info?.drivername != null && item.dt_info?.drivername != "") {
                callMobile = item.dt_info?.mobile.toString()
                "帮${item.dt_info?.drivername}（车牌号:${item.dt_info?.trucknm}）代提箱，\n箱号:${item.dt_info?.containerno}"
            } else {
                callMobile = item.bdt_info?.mobile.toString()
                "由${item.bdt_info?.drivername}（车牌号:${item.bdt_info?.trucknm}）代提箱，\n箱号:${item.bdt_info?.containerno}"
            }

            // 批量设置文本
            holder.setText(R.id.tv_location, item.signbuilding)
                .setText(R.id.tv_address, item.address)
                .setText(R.id.tv_contact, "${item.consignee}   ${item.mobile}")
                .setText(R.id.tv_addressBaseWaitOtherNote1Text, tipText)
                .setText(R.id.tv_addressBaseWaitOtherDescText, "车队备注：${item.fleetdesc}")
                .setText(R.id.tv_addressBaseWaitOtherDescTime, "计划到达：${item.fleettime}")
                .setText(R.id.tv_addressBaseWaitOtherArriveTime, "到达时间：${item.arrivetime}")
                .setImageResource(R.id.iv_address, resourceId)
                .setTextColor(
                    R.id.tv_location, ContextCompat.getColor(
                        context,
                        if (item.current == "1") R.color.color_F34105 else R.color.color_2C2C3C
                    )
                )

            // 显示/隐藏控制
            holder.setGone(R.id.tv_contact, item.mobile == "")
            // The pickup note box is hidden only when neither info block has a driver name;
            // otherwise its call button dials the mobile chosen above.
            if ((item.dt_info?.drivername == null || item.dt_info?.drivername == "")
                && (item.bdt_info?.drivername == null || item.bdt_info?.drivername == "")
            ) {
                holder.setGone(R.id.rl_addressBaseWaitOtherNote1Box, true)
            } else {
                holder.setGone(R.id.rl_addressBaseWaitOtherNote1Box, false)
                // 处理呼叫按钮点击
                holder.getView<ConstraintLayout>(R.id.cl_orderAddressOtherNote1CallBox)
                    .setOnClickListener {
                        // ACTION_DIAL only fills in the dialer; the new-task flag lets it start
                        // from a view context.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$callMobile"))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        it.context.startActivity(intent)
                    }
            }

            // 处理备注显示
            holder.setGone(R.id.tv_addressBaseWaitOtherDescText, item.fleetdesc == "")
            holder.setGone(R.id.tv_addressBaseWaitOtherDescTime, item.fleettime == "")
            holder.setGone(R.id.tv_addressBaseWaitOtherArriveTime, item.arrivetime == "")
            holder.setGone(
                R.id.ll_addressBaseWaitOtherBox,
                item.fleetdesc == "" && item.fleettime == "" && item.arrivetime == ""
            )
        }
    }

    //显示积分
    @Subscribe
    fun showJiFenDuiHuanDialog(data: OrderConfirmReturnDataEntity) {
        // No threadMode is given, so EventBus calls this on the posting thread. The first event is
        // only stored for onStart, and while a stored one is pending, a new event is displayed at
        // once. When is_points_alarm is "1", the points dialog is shown; otherwise the points
        // value goes as an Int to the points animation.
        if (mOrderConfirmReturnDataEntity == null) {
            mOrderConfirmReturnDataEntity = data
        } else {
            if (data.is_points_alarm == "1") {
                requireView().findViewById<TextView>(R.id.tv_itemOrderDetailJiFenDialogPointNumber).text = data.points_alarm_num
                requireView().findViewById<LinearLayout>(R.id.tv_itemOrderDetailJiFenDialogGoShop).setOnClickListener {
                    // A url containing "http" opens as given; any other url is appended to
                    // BASE_WEB_URL.
                    if ((data.url).contains("http")) {
                        DiduWebActivity.openWebActivity(requireContext(), data.url)
                    } else {
                        DiduWebActivity.openWebActivity(requireContext(), "${BASE_WEB_URL}${data.url}")
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_itemOrderDetailJiFenDialogCancel).setOnClickListener {
                    clearPageDialog()
                }
                // 阻止点击穿透
                requireView().findViewById<ConstraintLayout>(R.id.cl_itemOrderDetailJiFenDialog)
                    .setOnClickListener { }
                requireView().findViewById<ConstraintLayout>(R.id.cl_itemOrderDetailJiFenDialog).visibility = View.VISIBLE
                // The mask is shown with the points dialog, so tapping the mask or the cancel
                // button clears both.
                requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailCallMobileBox).visibility = View.VISIBLE
            } else {
                ShowJiFenTeXiao.showJiFenTeXiao(
                    requireContext(),
                    requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailBigBox),
                    requireView().findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service),
                    data.points.toInt()
                )
            }
        }
    }

    // 聊天消息红点显示
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun showChatBoReadNumber(event: MessageAddEvent) {
        // Queues a MESSAGE_SELECT_NO_READ query for this order and starts DatabaseManage. The
        // event's contents are never read, so onStart passes a placeholder event only to trigger
        // the query. As a sticky subscriber, it also receives the last posted MessageAddEvent when
        // it registers.
        DatabaseManage.addDatabaseOption(
            DatabaseOptionEntity(
                DatabaseOptionIntentType.MESSAGE_SELECT_NO_READ,
                oid = orderId
            )
        )

        DatabaseManage.start(requireContext())
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun setNoReadMessageView(event: MessageNoReadNumberEvent) {
        // Counts above 99 show "99+". Zero or less uses INVISIBLE, so the badge keeps its layout
        // space. Without a view (another page is open) nothing is shown; onStart asks again.
        if (view == null) return
        // Example: 150 shows "99+", 7 shows "7", and 0 hides the badge.
        if (event.number > 99) {
            requireView().findViewById<TextView>(R.id.tv_OrderDetailDriverInfoChatNumber).text = "99+"
            requireView().findViewById<TextView>(R.id.tv_OrderDetailDriverInfoChatNumber).visibility = View.VISIBLE
        } else if (event.number > 0) {
            requireView().findViewById<TextView>(R.id.tv_OrderDetailDriverInfoChatNumber).text = "" + event.number.toString()
            requireView().findViewById<TextView>(R.id.tv_OrderDetailDriverInfoChatNumber).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_OrderDetailDriverInfoChatNumber).visibility = View.INVISIBLE
        }
    }

    @Subscribe
    fun showDriverMarker(event: OrderDetailPageLocationEvent) {
        // Does nothing until the map has been set up. Each event inflates the driver layout into a
        // fresh icon and places it at the event's latitude and longitude.
        if (mAMap != null) {
            mDriverMarker?.remove()
            val markerOptions = MarkerOptions()
            markerOptions.position(LatLng(event.location.latitude, event.location.longitude))
            markerOptions.icon(BitmapDescriptorFactory.fromView(
                LayoutInflater.from(requireContext()).inflate(R.layout.item_address_marker_driver, null)
            ))
            mDriverMarker = mAMap!!.addMarker(markerOptions)
        }
    }



}
