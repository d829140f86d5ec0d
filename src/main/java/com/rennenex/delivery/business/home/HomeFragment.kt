/*
 * Shows the home screen: a list of orders to serve and pool orders, plus a listen toggle that
 * switches between idle and listening. The listening state lives in the btn_listen checked flag,
 * where checked means idle. That state is sent to the server through fetchEditListenSwitch and
 * restored from it in initData via checkTingDanStatus. Service areas from the listen settings are
 * cached in mCity and must be non-empty before listening can start. Pushed orders open the
 * listen-order page, and EventBus events or the adapter's refresh callback reload the list through
 * onResume.
 */
package com.rennenex.delivery.business.home

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.business.LaunchFragmentDirections
import com.rennenex.delivery.business.auth.carregister.CarRegisterActivity
import com.rennenex.delivery.business.home.event.HomeNoDataEvent
import com.rennenex.delivery.business.home.event.NewOrderRemindEvent
import com.rennenex.delivery.business.home.model.HomeOrderPoolItemModel
import com.rennenex.delivery.business.home.model.HomeServiceItemModel
import com.rennenex.delivery.common.event.ListenOrderSwitchStatusEvent
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.CityEntity
import com.rennenex.delivery.entity.ListenOrderParams
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.ext.toast
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.utils.Logger
import com.rennenex.delivery.widget.citypicker.model.CityPicker
import com.gyf.immersionbar.ImmersionBar
import com.king.view.waveview.WaveView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class HomeFragment : BaseFragment() {
  companion object {
    private const val TAG = "HomeFragment"
    /**
     * Held in the companion object, so the cached areas are shared by every instance and outlive a
     * recreated fragment; null or empty makes tingDan redirect to the area picker.
     */
    private var mCity: List<CityEntity>? = null

    private var mMainActivity: MainActivity? = null
  }

  private val mHomeViewModel: HomeViewModel by sharedViewModel()

  /**
   * Built once per fragment instance; the item callback does nothing when the order or its id is
   * null, and the refresh callback reloads the list through onResume.
   */
  private val homeAdapter: HomeAdapter by lazy {
    HomeAdapter().apply {
      onItemCallback { goOrderDetailPage(it.order?.id ?: return@onItemCallback) }
      onRefreshCallback { onResume() }
      onItemPoolCallback { rushOrder(it) }
    }
  }

  override fun getViewModel(): BaseViewModel = mHomeViewModel

  override fun getLayoutRes(): Int = R.layout.fragment_home

  override fun onStart() {
    super.onStart()
    // The isRegistered guard matters because onStart runs on every return to the foreground, and
    // EventBus throws when the same subscriber registers twice.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    // Kept in the companion object so goToRushOrder can read the current location; cleared again
    // in onDestroy.
    mMainActivity = activity as MainActivity
    mMainActivity!!.setSpace2Service()
    //获取"听单设置状态"，保存接单区域
    mHomeViewModel.orderListenSettingStatus().observe(this, Observer {
      if (it != null) {
        mCity = it.citys
      }
    })
  }

  private fun goOrderDetailPage(orderId: String) {
    findNavController().navigate(HomeFragmentDirections.actionToOrderDetail().apply {
      this.orderId = orderId
    })
  }

  override fun initView() {
    ImmersionBar.with(this).transparentStatusBar()  //透明状态栏，不写默认透明色
      .statusBarDarkFont(false).transparentNavigationBar().init()
    initTitle()
    requireView().findViewById<AppCompatTextView>(R.id.tvBarTitle).keepScreenOn = true

    requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = homeAdapter

    requireView().findViewById<AppCompatTextView>(R.id.btnSetting)?.setOnClickListener {
      //点击来到"云单搜单页面"
      goToRushOrder()
    }
    // The wave animation starts stopped and hidden; only tingDan shows it.
    requireView().findViewById<WaveView>(R.id.waveView)?.stop()
    requireView().findViewById<WaveView>(R.id.waveView).visibility = View.GONE
    // The click only acts while the button is checked, which is the idle state, so tapping while
    // already listening does nothing.
    requireView().findViewById<AppCompatCheckedTextView>(R.id.btn_listen)?.setOnClickListener { view ->
      if (requireView().findViewById<AppCompatCheckedTextView>(R.id.btn_listen).isChecked) {
        tingDan()   //开启听单
      }
    }
    requireView().findViewById<AppCompatTextView>(R.id.btnTakeCar)?.setOnClickListener {
      //点击"收车"
      shouChe()
    }
  }

  /**
   * 跳转到云单搜单页面
   */
  private fun goToRushOrder() {
    // Any of these can be null when no location is available; the null values then go into the
    // CityPicker as they are.
    val location = mMainActivity?.getAMapLocation()
    val city = location?.city
    val province = location?.province
    val cityCode = location?.cityCode
    Log.e(TAG, "cityCode:" + cityCode)
    findNavController().navigate(HomeFragmentDirections.actionToRushOrder().apply {
      this.cityPicker = CityPicker(
        name = city,
        province = province,
        pinyin = "", cityCode
      )
    })
  }

  /**
   * 听单
   */
  private fun tingDan() {
    // With no service area, listening is not started and the switch is not sent; the user is sent
    // to pick an area instead.
    if (mCity == null || mCity?.size!! <= 0) {
      toast("请选择接单区域")
      goToRushOrder()
      return
    }
    // Checked means idle: toggling to unchecked marks listening, shows the wave and reveals the
    // take-car button. An unchecked button means listening already, so nothing is repeated.
    if (requireView().findViewById<AppCompatCheckedTextView>(R.id.btn_listen).isChecked) {
      requireView().findViewById<AppCompatCheckedTextView>(R.id.btn_listen).toggle()
      requireView().findViewById<AppCompatCheckedTextView>(R.id.btn_listen).text = "听单中..."
      requireView().findViewById<WaveView>(R.id.waveView)?.visibility = View.VISIBLE
      requireView().findViewById<WaveView>(R.id.waveView)?.start()
      requireView().findViewById<AppCompatTextView>(R.id.btnTakeCar).visibility = View.VISIBLE
    } else {
      Logger.INS.d(TAG, "已经听单了，不再改变")
      return
    }
    // Reached only after the UI switched to listening, so the server gets "1" exactly when the
    // state changed.
    fetchEditListenSwitch(true)
  }

  /**
   * 收车
   */
  private fun shouChe() {
    // Acts only while listening, which is the unchecked state. It flips back to checked, restores
    // the idle label, hides the wave and the take-car button, then sends "0".
    if (!requireView().findViewById<AppCompatCheckedTextView>(R.id.btn_listen)!!.isChecked) {
      requireView().findViewById<AppCompatCheckedTextView>(R.id.btn_listen).visibility = View.VISIBLE
      requireView().findViewById<AppCompatTextView>(R.id.btnTakeCar).visibility = View.GONE
      requireView().findViewById<AppCompatCheckedTextView>(R.id.btn_listen).text = "点击接单"
      requireView().findViewById<AppCompatCheckedTextView>(R.id.btn_listen)!!.isChecked = !requireView().findViewById<AppCompatCheckedTextView>(R.id.btn_listen)!!.isChecked
      requireView().findViewById<WaveView>(R.id.waveView)?.stop()
      requireView().findViewById<WaveView>(R.id.waveView).visibility = View.GONE
      fetchEditListenSwitch(false)
    }
  }

  /**
   * 编辑听单开关
   */
  private fun fetchEditListenSwitch(isClick: Boolean) {
    //status	是	string	0:关闭听单 1:开启听单
    val status = if (isClick) "1" else "0"
    // The result is only logged; the UI was already changed before the request, whatever the
    // server answers.
    mHomeViewModel.fetchEditListenSwitch(status).observe(this, Observer {
      Logger.INS.d(TAG, "听单状态开关改变为:" + status)
    })
  }

  private fun rushOrder(it: HomeOrderPoolItemModel) {
    findNavController().navigate(HomeFragmentDirections.actionToListenOrder().apply {
      // A null order number becomes an empty string rather than blocking navigation.
      orderId = it.order?.orderid ?: ""
    })
  }

  override fun initData() {
    super.initData()
    mHomeViewModel.webSocketOrderInfoEvent.observe(this, Observer {
      // An empty or null order number is treated like missing data and only logged, so no page
      // opens for it.
      if (it != null && !TextUtils.isEmpty(it.second?.orderid ?: "")) { //数据不为空
        if (it.first.type == ListenOrderParams.ServiceOrderType.LISTEN_ORDER.type) {
          // Unchecked means listening. Example: the list holds ids A and B; a push for C opens the
          // listen-order page, while a push for A is ignored.
          if (!requireView().findViewById<AppCompatCheckedTextView>(R.id.btn_listen)!!.isChecked) { //"接单状态"已开启
            // Orders already shown in the home list (to serve or in the pool) are not opened
            // again; only an id missing from the list navigates.
            val appHistoryOrder = homeAdapter.data
              .filterIsInstance<HomeServiceItemModel>()
              .map { it.order?.id } +
              homeAdapter.data.filterIsInstance<HomeOrderPoolItemModel>().map { it.order?.orderid }
            if (appHistoryOrder.contains(it.second?.orderid))
            else {  //新订单
              findNavController().navigate(HomeFragmentDirections.actionToListenOrder().apply {
                orderId = it.second?.orderid ?: ""
              })
            }
          } else {
            //"接单状态"已关闭,不处理
          }
        } else if (it.first.type == ListenOrderParams.ServiceOrderType.SERVER_ORDER.type //确认开单
          || it.first.type == ListenOrderParams.ServiceOrderType.REMIND_PHOTO.type  //需上传照片
          || it.first.type == ListenOrderParams.ServiceOrderType.REMIND_FORCE_PHOTO.type) { //必须上传照片
          // These types are handled nowhere on this screen; returning skips the logging below.
          return@Observer
        } else {
          Log.e(TAG, "捕获的type：" + it.first.type)
        }
      } else {
        Log.e(TAG, "webSocketOrderInfoEvent传递了一个空的数据")
      }

    })

    // Sets mCity first, then asks the server for the stored switch status, which drives tingDan or
    // shouChe.
    mHomeViewModel.orderListenSettingStatus().observe(this, Observer {
      // The areas first: restoring listening (tingDan) needs them.
      if (it != null) mCity = it.citys
      // Example: areas [X] loaded and status "1" makes tingDan switch the UI to listening and send
      // "1" again; any other status runs shouChe, which only acts if the UI is currently
      // listening.
      checkTingDanStatus(ListenOrderSwitchStatusEvent())   //ui恢复到"听单状态"
    })
  }

  private fun initTitle() = requireView().findViewById<LinearLayout>(R.id.titleBar).initTitleBar("星河快运",
    R.color.white,
    R.mipmap.home_icon_me,
    { view ->
      Logger.INS.d("MainActivity", "点击了我的")
      // Logged-in users go to the account page; others are sent to car registration.
      navigateUserInfo(view)
    },
    true,
    "",
    R.mipmap.home_icon_msg3,
    { view ->
      Logger.INS.d("MainActivity", "点击了消息")
      val directions = LaunchFragmentDirections.actionMainToMessageFragment()
      view.findNavController().navigate(directions)
    },
    R.color.color_121935,
    true)

  override fun onResume() {
    super.onResume()
    // Reloads the order list on every resume; the EventBus handlers and the adapter call this
    // directly to force a refresh.
    initHomeData()
  }

  private fun initHomeData() {
    //初始化数据
    mHomeViewModel.homeInfo().observe(this, Observer {
      if (it != null) {
        //将响应的数据展示在订单列表上
        homeAdapter.setNewInstance(it)
      }
    })

  }

  private fun navigateUserInfo(view: View) =
    if (AccountInfoManager.isLogin()) {
      val directions = LaunchFragmentDirections.actionAccountFragment()
      view.findNavController()?.navigate(directions)
    } else {
      startActivity(Intent(activity, CarRegisterActivity::class.java))
    }

  @Subscribe
  fun checkTingDanStatus(event: ListenOrderSwitchStatusEvent) {
    mHomeViewModel.getListenOrderSwitchStatus().observe(this, Observer {

      if (it?.status == "1") {  //正在听单
        tingDan()
      } else {
        shouChe()
      }
    })
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun refreshNewOrder(event: NewOrderRemindEvent) {
    // Both events only reload the home list via onResume.
    onResume()
  }

  @Subscribe
  fun homeNoData(event: HomeNoDataEvent) {
    onResume()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Undoes the onStart registration so EventBus no longer delivers events to this destroyed
    // fragment.
    if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    mMainActivity = null
  }
}
