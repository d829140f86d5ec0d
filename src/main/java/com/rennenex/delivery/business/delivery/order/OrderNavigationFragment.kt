/*
 * Shows turn-by-turn driving navigation for one order and lets the driver start that order's
 * service once the server allows it. The AMapNavi singleton is set up in initView with this
 * fragment as its listener. When navigation reports that it is ready, onInitNaviSuccess asks for a
 * single start-to-end drive route, and onCalculateRouteSuccess(AMapCalcRouteResult) starts GPS
 * navigation on it. Separately, initData watches the shared HomeViewModel's websocket order
 * events. When an event for this order arrives, it reveals the slide-to-unlock button or plays a
 * points effect. The map view needs the fragment's lifecycle calls passed on to it, from onCreate
 * through onDestroy.
 */
package com.rennenex.delivery.business.delivery.order

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
import com.amap.api.navi.enums.NaviType
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapCarInfo
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.rennenex.delivery.AppContext
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.business.home.HomeViewModel
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.ListenOrderParams
import com.rennenex.delivery.map.util.TTSController
import com.rennenex.delivery.utils.ShowJiFenTeXiao
import com.rennenex.delivery.widget.LoadAwaySlideUnlockView

import java.io.IOException
import java.io.InputStream

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Acts as navigation-data listener, parallel-road listener and navigation-view listener at once,
 * so every SDK callback lands here. Most of the callbacks only log, and just a handful change
 * state or leave the screen.
 */
class OrderNavigationFragment : BaseFragment(), AMapNaviListener, ParallelRoadListener,
    AMapNaviViewListener {

    private val TAG = "OrderNavigationFragment"

    /**
     * When the fragment has no arguments, this parses an empty Bundle, and every lazy field below
     * reads through this one parsed instance.
     */
    private val args by lazy { OrderNavigationFragmentArgs.fromBundle(arguments ?: Bundle()) }
    private val orderId by lazy { args.orderId }
    private val addressInfo by lazy { args.addressInfo }
    private val paramsListen by lazy { args.paramsListen }
    /**
     * A missing start or end point falls back to a default-constructed NaviLatLng rather than
     * null, so the route lists never hold null.
     */
    private val mStartLatlng by lazy { args.startLatLng ?: NaviLatLng() }
    private val mEndLatlng by lazy { args.endLatLng ?: NaviLatLng() }

    private var mAMap: AMap? = null
    private var mAMapNavi: AMapNavi? = null
    private val startList = ArrayList<NaviLatLng>()
    private val endList = ArrayList<NaviLatLng>()
    /**
     * Nothing ever adds to this list, so the route request always goes from start to end with no
     * stops between.
     */
    private var mWayPointList: List<NaviLatLng> = ArrayList()
    private var aMapCarInfo: AMapCarInfo? = null
    private var mTtsManager: TTSController? = null
    private var newServerType: ListenOrderParams.ServiceOrderType? = null
    private var params: ListenOrderParams? = null

    private val homeViewModel by sharedViewModel<HomeViewModel>()

    /**
     * Set in onStart only when the host is MainActivity, and otherwise left null. The unlock
     * callback uses a safe call on it, so with any other host the unlock only resets the button
     * and leaves the screen.
     */
    private var mMainActivity:MainActivity? = null

    override fun getViewModel(): BaseViewModel = homeViewModel

    override fun getLayoutRes() = R.layout.fragment_order_navigation

    override fun onStart() {
        super.onStart()

        if(activity is MainActivity){
            mMainActivity = (activity as MainActivity)
        }
    }

    /**
     * Uses view!!, so it must run after the fragment's view exists. Route calculation is not
     * started here; it waits for the onInitNaviSuccess callback.
     */
    override fun initView() {
        // 导航对象
        mAMapNavi = AMapNavi.getInstance(AppContext)
        mAMapNavi?.apply {
            //即可添加监听器
            addAMapNaviListener(this@OrderNavigationFragment)

            addParallelRoadListener(this@OrderNavigationFragment)

            // Turns on the navigation SDK's own voice output, which is why the onGetNavigationText
            // callbacks below only log.
            setUseInnerVoice(true, true)
        }

        // 设置车辆参数
        aMapCarInfo = AMapCarInfo().apply {
            carNumber = ""
            setVehicleSize("4")
            setVehicleWidth("3")
            setVehicleHeight("3.9")
            setVehicleLength("15")
            setVehicleLoad("50")
            setVehicleWeight("45")
            setVehicleAxis("6")
        }
        // The car profile is handed to the SDK here, before any route is requested, so the drive
        // route is planned with these vehicle size, weight and axle values.
        mAMapNavi?.setCarInfo(aMapCarInfo)

        // 设置起点终点
        startList.add(mStartLatlng)
        endList.add(mEndLatlng)

        // The button stays hidden until initData gets an allowed service event for this order.
        // Unlocking it sends the recorded service type to MainActivity, so newServerType must be
        // set by then, or an empty type string is sent.
        view!!.findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service).setUnlockListener(object :
            LoadAwaySlideUnlockView.UnlockListener {
            override fun onLoadAwayUnlock() {
                mMainActivity?.setParams2Service(type = newServerType?.type ?: "")
                view!!.findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service).reset()
                view!!.findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service).visibility = View.GONE
                // Leaves the navigation screen once the service request has been handed off. The
                // button is first reset and hidden so it cannot be unlocked twice.
                findNavController().popBackStack()
            }
        })

        // A safe call here, so a layout without llClose just has no close action instead of
        // crashing.
        view!!.findViewById<LinearLayout>(R.id.llClose)?.setOnClickListener {
            findNavController().popBackStack()
        }

        // Opens the safety centre, passing this screen's orderId through the action built by
        // OrderDetailFragmentDirections.
        view!!.findViewById<ConstraintLayout>(R.id.cl_btn_orderingSafeCenter).setOnClickListener {
            findNavController().navigate(OrderDetailFragmentDirections.actionAccountToSafe().apply {
                setOrderId(this@OrderNavigationFragment.orderId)
            })
        }
    }

    /**
     * The map view's own onCreate has to receive the saved state before its map object or view
     * options are read.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AMapNaviView>(R.id.navigationView)?.onCreate(savedInstanceState)
        view.findViewById<AMapNaviView>(R.id.navigationView).setAMapNaviViewListener(this)
        // mAMap must be assigned before setMapCustomStyleFile runs, because that method applies
        // the style through mAMap and does nothing while it is null.
        mAMap = view.findViewById<AMapNaviView>(R.id.navigationView).map
        //设置导航界面自定义地图样式文件
        setMapCustomStyleFile()

        // 设置导航界面UI
        val viewOptions: AMapNaviViewOptions =
            view.findViewById<AMapNaviView>(R.id.navigationView).viewOptions!!
        //设置导航界面顶部转向View是否显示
        viewOptions.setLayoutVisible(true);
        // 设置导航界面设置按钮是否显示
        viewOptions.setSettingMenuEnabled(true);
    }

    /**
     * The observer is tied to this fragment's lifecycle, so events only reach it while the
     * fragment is active. Events for any other orderId are ignored.
     */
    override fun initData() {
        super.initData()

        homeViewModel.webSocketOrderInfoEvent.observe(this, Observer {
            if(TextUtils.equals(it.second?.orderid, orderId)){
                if(it.first == ListenOrderParams.ServiceOrderType.SERVER_ORDER){
                    // A null or zero flag leaves the button hidden. For example, a SERVER_ORDER
                    // event for this order with flag 1 shows the button with the event's title.
                    if (it.second?.flag != null && it.second?.flag != 0) {

                        view!!.findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service).text =
                            it.second!!.title
                        view!!.findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service).visibility =
                            View.VISIBLE
                        newServerType = it.first

                        // Posts the newly allowed service type to the shared view model, so other
                        // screens using HomeViewModel learn of it too.
                        homeViewModel.newServerTypeEvent.postValue(newServerType)
                    }
                }else if(it.first == ListenOrderParams.ServiceOrderType.ORDER_POINTS){
                    // With ORDER_POINTS, a null points value does nothing. Otherwise the value is
                    // converted to Int and the points effect is drawn over the big layout box,
                    // anchored to the unlock button.
                    val points = it.second?.points
                    if(points != null){
                        ShowJiFenTeXiao.showJiFenTeXiao(requireContext(), view!!.findViewById<ConstraintLayout>(R.id.cl_orderNavigationBigBox), view!!.findViewById<LoadAwaySlideUnlockView>(R.id.btn_start_service), points.toInt())
                    }
                }
            }
        })
    }

    /**
     * Loads the custom map style from the app assets and applies it to the navigation map. Any
     * IOException is printed and swallowed, so the map just keeps its default look.
     */
    private fun setMapCustomStyleFile() {
        var inputStream: InputStream? = null
        try {
            inputStream = requireActivity().assets.open("gd_style.data")
            // The buffer size comes from available() and is filled by a single read call. The
            // whole style is taken from whatever that read returns.
            val style = ByteArray(inputStream!!.available())
            inputStream.read(style)
            val options = CustomMapStyleOptions()
            options.styleData = style
            options.isEnable = true
            mAMap?.setCustomMapStyle(options)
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

    /**
     * 导航初始化失败
     */
    override fun onInitNaviFailure() {
        // Only a short toast is shown; no route is requested after a failed initialisation.
        Toast.makeText(activity, "init navi Failed", Toast.LENGTH_SHORT).show()
    }

    /**
     * 导航初始化成功，开始计算驾车路线
     */
    override fun onInitNaviSuccess() {
        // These are the single start and end lists that calculateDriveRoute takes, with no
        // waypoints between them since mWayPointList stays empty. initView has added the points
        // already, so the lists are emptied first.
        startList.clear()
        endList.clear()
        startList.add(mStartLatlng)
        endList.add(mEndLatlng)
        val isCar = true
        // Passes true as the first flag and false for the remaining four. The int that comes back
        // is the strategy handed to calculateDriveRoute.
        val strategy = mAMapNavi!!.strategyConvert(isCar,
            false,
            false,
            false,
            false
        )
        aMapCarInfo = AMapCarInfo()
        mAMapNavi?.calculateDriveRoute(startList, endList, mWayPointList, strategy)
    }

    override fun onStartNavi(type: Int) {
        Log.e(TAG, "onStartNavi")
    }

    override fun onTrafficStatusUpdate() {
        Log.e(TAG, "onTrafficStatusUpdate")
    }

    override fun onLocationChange(location: AMapNaviLocation?) {
        Log.e(TAG, "onLocationChange")
    }

    override fun onGetNavigationText(type: Int, text: String?) {
        Log.e(TAG, "onGetNavigationText")
    }

    override fun onGetNavigationText(text: String?) {
        Log.e(TAG, "onGetNavigationText")
    }

    override fun onEndEmulatorNavi() {
        Log.e(TAG, "onEndEmulatorNavi")
    }

    override fun onArriveDestination() {
        Log.e(TAG, "onArriveDestination")
    }

    /**
     * This overload is the point where navigation actually starts. The IntArray overload further
     * down only logs.
     */
    override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult?) {
        // 驾车路径规划使用
        mAMapNavi?.startNavi(NaviType.GPS)
    }

    override fun onCalculateRouteFailure(errorCode: Int) {
        Log.e(TAG, "onCalculateRouteFailure")
    }

    /**
     * Logs the result's error code, description and detail, then shows the detail and description
     * in a long toast. Nothing retries the calculation.
     */
    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
        Log.e("dm", "--------------------------------------------")
        Log.i(
            "dm", "路线计算失败：错误码=" + result?.errorCode + ",Error Message= "
                    + result?.errorDescription + "errorInfo：" + result?.errorDetail
        )
        Log.i(
            "dm",
            "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/"
        )
        Log.e("dm", "--------------------------------------------")
        Toast.makeText(
            activity,
            "errorInfo：" + result?.errorDetail + ", Message：" + result?.errorDescription,
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onCalculateRouteSuccess(ids: IntArray?) {
        Log.e(TAG, "onCalculateRouteSuccess")
    }

    override fun onReCalculateRouteForYaw() {
        Log.e(TAG, "onReCalculateRouteForYaw")
    }

    override fun onReCalculateRouteForTrafficJam() {
        Log.e(TAG, "onReCalculateRouteForTrafficJam")
    }

    override fun onArrivedWayPoint(index: Int) {
        Log.e(TAG, "onArrivedWayPoint")
    }

    override fun onGpsOpenStatus(isOpen: Boolean) {
        Log.e(TAG, "onGpsOpenStatus")
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        Log.e(TAG, "onNaviInfoUpdate")
    }

    override fun updateCameraInfo(cameraInfos: Array<out AMapNaviCameraInfo>?) {
        Log.e(TAG, "updateCameraInfo")
    }

    override fun updateIntervalCameraInfo(
        cameraInfo1: AMapNaviCameraInfo?,
        cameraInfo2: AMapNaviCameraInfo?,
        interval: Int
    ) {
        Log.e(TAG, "updateIntervalCameraInfo")
    }

    override fun onServiceAreaUpdate(serviceAreas: Array<out AMapServiceAreaInfo>?) {
        Log.e(TAG, "onServiceAreaUpdate")
    }

    override fun showCross(cross: AMapNaviCross?) {
        Log.e(TAG, "showCross")
    }

    override fun hideCross() {
        Log.e(TAG, "hideCross")
    }

    override fun showModeCross(modelCross: AMapModelCross?) {
        Log.e(TAG, "showModeCross")
    }

    override fun hideModeCross() {
        Log.e(TAG, "hideModeCross")
    }

    override fun showLaneInfo(
        laneInfos: Array<out AMapLaneInfo>?,
        backgroundIcon: ByteArray?,
        frontIcon: ByteArray?
    ) {
        Log.e(TAG, "showLaneInfo")
    }

    override fun showLaneInfo(laneInfo: AMapLaneInfo?) {
        Log.e(TAG, "showLaneInfo")
    }

    override fun hideLaneInfo() {
        Log.e(TAG, "hideLaneInfo")
    }

    /**
     * The Int-based overload only logs; the on-screen parallel-road messages come from the
     * AMapNaviParallelRoadStatus overload.
     */
    override fun notifyParallelRoad(status: Int) {
        Log.e(TAG, "notifyParallelRoad")
    }

    override fun OnUpdateTrafficFacility(facilityInfos: Array<out AMapNaviTrafficFacilityInfo>?) {
        Log.e(TAG, "OnUpdateTrafficFacility")
    }

    override fun OnUpdateTrafficFacility(facilityInfo: AMapNaviTrafficFacilityInfo?) {
        Log.e(TAG, "OnUpdateTrafficFacility")
    }

    override fun updateAimlessModeStatistics(stat: AimLessModeStat?) {
        Log.e(TAG, "updateAimlessModeStatistics")
    }

    override fun updateAimlessModeCongestionInfo(info: AimLessModeCongestionInfo?) {
        Log.e(TAG, "updateAimlessModeCongestionInfo")
    }

    override fun onPlayRing(ringType: Int) {
        Log.e(TAG, "onPlayRing")
    }

    override fun onNaviRouteNotify(notifyData: AMapNaviRouteNotifyData?) {
        Log.e(TAG, "onNaviRouteNotify")
    }

    override fun onGpsSignalWeak(isWeak: Boolean) {
        Log.e(TAG, "onGpsSignalWeak")
    }

    /**
     * A null status is ignored. The elevated flag and the main/side-road flag are checked
     * independently, so a single update can show two toasts. Values other than 1 or 2 show
     * nothing.
     */
    override fun notifyParallelRoad(aMapNaviParallelRoadStatus: AMapNaviParallelRoadStatus?) {
        if (aMapNaviParallelRoadStatus == null) {
            return
        }
        if (aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag() == 1) {
            Toast.makeText(activity, "当前在高架上", Toast.LENGTH_SHORT).show()
            Log.d("wlx", "当前在高架上");
        } else if (aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag() == 2) {
            Toast.makeText(activity, "当前在高架下", Toast.LENGTH_SHORT).show()
            Log.d("wlx", "当前在高架下");
        }
        if (aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag() == 1) {
            Toast.makeText(activity, "当前在主路", Toast.LENGTH_SHORT).show()
            Log.d("wlx", "当前在主路");
        } else if (aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag() == 2) {
            Toast.makeText(activity, "当前在辅路", Toast.LENGTH_SHORT).show()
            Log.d("wlx", "当前在辅路");
        }
    }

    override fun onNaviSetting() {
        Log.e(TAG, "onNaviSetting")
        // The settings button toggles the map type: 3 becomes 4, and any other value, including 4,
        // becomes 3.
        if (mAMap?.mapType == 3) {
            mAMap?.mapType = 4
        } else {
            mAMap?.mapType = 3
        }
    }

    /**
     * Cancelling navigation in the map view leaves this screen the same way the close button does.
     */
    override fun onNaviCancel() {
        Log.e(TAG, "onNaviCancel")
        findNavController().popBackStack()
    }

    /**
     * Always returns false and does nothing else here.
     */
    override fun onNaviBackClick(): Boolean {
        Log.e(TAG, "onNaviBackClick")
        return false
    }

    override fun onNaviMapMode(mode: Int) {
        Log.e(TAG, "onNaviMapMode")
    }

    override fun onNaviTurnClick() {
        Log.e(TAG, "onNaviTurnClick")
    }

    override fun onNextRoadClick() {
        Log.e(TAG, "onNextRoadClick")
    }

    override fun onScanViewButtonClick() {
        Log.e(TAG, "onNaviBackClick")
    }

    /**
     * Only logs. The second message warns that setting the map's own loaded listener would
     * override the navigation SDK's internal route drawing.
     */
    override fun onNaviViewLoaded() {
        Log.d("wlx", "导航页面加载成功")
        Log.d("wlx", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑")
    }

    override fun onMapTypeChanged(mapType: Int) {
        Log.e(TAG, "onMapTypeChanged")
    }

    override fun onNaviViewShowMode(mode: Int) {
        Log.e(TAG, "onNaviViewShowMode")
    }

    //生命周期管理函数：
    override fun onResume() {
        super.onResume()
        // Forwards resume to the map view. view!! expects the view to still exist at this point in
        // the fragment lifecycle.
        view!!.findViewById<AMapNaviView>(R.id.navigationView)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<AMapNaviView>(R.id.navigationView)?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy();
        // 视图已销毁: the root view that BaseFragment keeps still holds the map view
        mRootView?.findViewById<AMapNaviView>(R.id.navigationView)?.onDestroy()
        // 停止并销毁导航对象
        mAMapNavi?.stopNavi()
        // The navigation instance comes from AMapNavi.getInstance in initView, and this destroys
        // it after stopping navigation.
        mAMapNavi?.destroy()
    }

    /**
     * Map lock changes are logged only and change nothing on screen.
     */
    override fun onLockMap(isLocked: Boolean) {
        Log.e(TAG, "onLockMap")
    }
}
