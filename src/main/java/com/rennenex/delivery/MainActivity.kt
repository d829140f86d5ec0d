/*
 * Hosts the app's navigation and links its screens to a background WebSocket service. On start it
 * asks for fine-location permission, then starts and binds WebSocketService and checks for
 * operation guidance; it also checks for app updates and, for a logged-in user, queues an avatar
 * download and starts the chat BackgroundService. Screens reach the bound service through the
 * static `that` reference and the forwarding methods, which do nothing until onServiceConnected
 * delivers the binder. Main-thread EventBus subscribers pass WebSocket frames to HomeViewModel and
 * schedule delayed sound playback, and onDestroy unregisters, unbinds and stops the services.
 */
package com.rennenex.delivery

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.net.Uri
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log
import android.view.MotionEvent
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import com.amap.api.location.AMapLocation
import com.rennenex.delivery.activity.chat.entity.ChatParamsSendUserEntity
import com.rennenex.delivery.activity.chat.entity.DatabaseOptionEntity
import com.rennenex.delivery.activity.chat.type.DatabaseOptionIntentType
import com.rennenex.delivery.activity.chat.util.DatabaseManage
import com.rennenex.delivery.activity.common.event.MediumSoundEvent
import com.rennenex.delivery.activity.setting.OperationGuidanceActivity
import com.rennenex.delivery.business.delivery.event.OrderPhotographBackPressedEvent
import com.rennenex.delivery.business.delivery.order.OrderPhotographFragment
import com.rennenex.delivery.business.home.HomeViewModel
import com.rennenex.delivery.core.base.BaseVMActivity
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.download.ApkDownloadService
import com.rennenex.delivery.download.UpdateManager
import com.rennenex.delivery.entity.AppDownLoadEntity
import com.rennenex.delivery.entity.AppDownLoadLevel
import com.rennenex.delivery.entity.ListenOrderParams
import com.rennenex.delivery.ext.errorToast
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.preference_manage.CheckVersionManager
import com.rennenex.delivery.service.BackgroundService
import com.rennenex.delivery.service.WebSocketData
import com.rennenex.delivery.service.WebSocketService
import com.rennenex.delivery.utils.AppUtils
import com.rennenex.delivery.utils.CheckVersionUtil
import com.rennenex.delivery.utils.ServiceClear
import com.rennenex.delivery.utils.SystemUtil
import com.google.gson.Gson
import com.tbruyelle.rxpermissions3.RxPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MainActivity : BaseVMActivity() {
    /**
     * Null until onServiceConnected runs. Every forwarding method uses a safe call, so calls made
     * before binding finishes, or after location permission was denied, are dropped without
     * notice.
     */
    private var webSocketServiceBinder : WebSocketService.WebSocketServiceBinder? = null
    private val TAG : String = "MainActivity"
    /**
     * Fully qualified name that ServiceClear.checkServiceExist looks up in onDestroy to decide
     * whether to unbind and stop the service.
     */
    val WEB_SOCKET_SERVICE_CLASSNAME : String = "com.rennenex.delivery.service.WebSocketService"

    companion object {
        /**
         * Assigned to the current instance in initView; other classes reach the service forwarding
         * methods through it.
         */
        var that : MainActivity? = null
    }

    private val connection = object :ServiceConnection{
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast assumes the service's onBind returns a WebSocketServiceBinder; the
            // forwarding methods below use this reference.
            webSocketServiceBinder = service as WebSocketService.WebSocketServiceBinder
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * An empty orderId leaves the binder's current order id unchanged, so only a non-empty id
     * replaces it, while type and isForce go to updateLocation on every call. For example,
     * setParams2Service(type = "x") keeps the previous order and only pushes a location update.
     */
    fun setParams2Service(orderId:String = "", type:String = "", isForce:String = "0") {
        if (orderId != "") webSocketServiceBinder?.orderId = orderId
        webSocketServiceBinder?.updateLocation(type = type, isForce = isForce)
    }

    //清空OrderId
    fun setSpace2Service() {
        // Unlike setParams2Service, the id is cleared unconditionally, and updateLocation then
        // runs with its own defaults.
        webSocketServiceBinder?.orderId = ""
        webSocketServiceBinder?.updateLocation()
    }

    /**
     * Returns null while the service is not yet bound.
     */
    fun getListenOrderParams() : ListenOrderParams? {
        return webSocketServiceBinder?.getListenOrderParams()
    }

    fun getAMapLocation() : AMapLocation? {
        return webSocketServiceBinder?.mAMapLocation
    }

    /**
     * Called with no argument, it turns the binder's order-detail broadcast flag off.
     */
    fun setLocationBroadcast(flag : Boolean = false) {
        webSocketServiceBinder?.mOrderDetailLocationBroadcastFlag = flag
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Resolved lazily through Koin on first use; getViewModel hands this same instance to the base
     * class, so both share one HomeViewModel.
     */
    private val homeViewModel : HomeViewModel by lazy {
        getViewModel<HomeViewModel>()
    }

    override fun getViewModel(): BaseViewModel {
        return homeViewModel
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealWebSocketData(data : WebSocketData) {
        // On the main thread, so that frames arriving together each reach the observers (postValue
        // would keep only the last); type and info are both required non-null.
        homeViewModel.webSocketOrderInfoEvent.value = Pair(data.type!!, data.info!!)
    }
    /**
     * EventBus registration comes before the service starts, so frames posted once the service is
     * running already have a subscriber.
     */
    override fun initView() {
        that = this
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        startLocationService()
        //检查更新与版本
        val packageName = AppContext.packageName
        // Observed for the activity's lifecycle. Only status 0 with data counts as success, and
        // CheckVersionUtil.checkVersion then decides whether action is needed: CACHE level only
        // logs, and every other level shows the dialog. Any other status, or a null result, shows
        // the message as a toast, which reads "null" when the result is null.
        homeViewModel.fetchCheckVersion("1.3.12",packageName).observe(this, Observer {
            if (it?.status == 0 && it.data!= null) {
                val data = it.data!!
                if (it.data!= null && CheckVersionUtil.checkVersion(this, data)) {
                    if (data.levelType != AppDownLoadLevel.CACHE) {
                        showUpdateDialog(data)
                    } else {
                        Log.e(TAG, "清除缓存")
                    }
                }
            }else{
                Toast.makeText(this,"${it?.message}", Toast.LENGTH_SHORT).show()
            }
        })
        //检查是否保存了用户的信息
        checkUserInfo()

    }

    private fun startLocationService() {
        Log.e(TAG, "startLocationService")
        // Location permission gates both the WebSocket service and the guidance check; if it is
        // denied, neither starts and only an error toast appears.
        RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe { hasPermission ->
                if (hasPermission) {
                    val intent = Intent(this, WebSocketService::class.java)
                    startService(intent)
                    // Starting and then binding the service means it keeps running even after the
                    // binding ends; BIND_AUTO_CREATE creates it if needed.
                    bindService(intent,connection, Context.BIND_AUTO_CREATE)
                    checkGuideSetting()
                } else {
                    errorToast("未授予定位权限，订单异常")
                }
            }
    }

    private fun checkGuideSetting() {
        val manufacturers = SystemUtil.getIMEI(this)
        val deviceBrand = SystemUtil.getDeviceBrand()
        val systemVersion = SystemUtil.getSystemVersion()
        val systemModel = SystemUtil.getSystemModel()
        homeViewModel.getOperationGuidance(manufacturers, deviceBrand, systemVersion, systemModel).observe(this, Observer {
            // Only status "0" opens the guidance screen; a null result or any other status just
            // logs.
            if (it == null || it.status != "0") {
                Log.e(TAG, "该机型已操作或无操作指引")
                return@Observer
            }
            //跳转
            val intent = Intent(this, OperationGuidanceActivity::class.java)
            // The whole response is serialized to JSON and handed over in the "jsonData" extra.
            val jsonData = Gson().toJson(it)
            intent.putExtra("jsonData", jsonData)
            startActivity(intent)
        })
    }


    /**
     * Each button records the choice: it clears the stored record, stamps the current time, sets
     * updata and the installed version name, and saves the entity with restoreCheckVersion. Back
     * and outside taps are disabled, so the user must pick one button.
     */
    private fun showUpdateDialog(data: AppDownLoadEntity) {
        val message = data.tips
        val dialog = AlertDialog.Builder(this)
            .setTitle("有新版本啦~")
            .setMessage(message)
            .setPositiveButton(
                "马上更新"
            ) { dialog, which ->
                CheckVersionManager.clearData()
                data.recodeData = System.currentTimeMillis()
                data.updata = true
                data.currentVersion = AppUtils.getVersionName(this).toString()
                CheckVersionManager.restoreCheckVersion(data)
                updateApp(data)
                dialog.dismiss()
            }.setNegativeButton(
                "下次再说"
            ) { dialog, which ->
                if (data.levelType == AppDownLoadLevel.FORCE) {
                    finish()
                } else {
                    CheckVersionManager.clearData()
                    data.recodeData = System.currentTimeMillis()
                    data.updata = false
                    data.currentVersion = AppUtils.getVersionName(this).toString()
                    CheckVersionManager.restoreCheckVersion(data)
                }
                dialog.dismiss()
            }.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

    }

    /**
     * A GENERAL update downloads in ApkDownloadService, with the URL in EXTRA_URL, while a FORCE
     * update goes through UpdateManager. Any other level does nothing here.
     */
    private fun updateApp(data:AppDownLoadEntity) {
        if (data.levelType == AppDownLoadLevel.GENERAL) {
            //后台升级
            startService(Intent(this, ApkDownloadService::class.java).putExtra("EXTRA_URL", data.app_url))
        } else if (data.levelType == AppDownLoadLevel.FORCE) {
            UpdateManager(this, data.app_url).update()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // The connection is bound only if location permission was granted, and in that case the
        // service is running. Checking that it exists avoids unbindService throwing
        // IllegalArgumentException for a connection that was never registered.
        if (ServiceClear.checkServiceExist(this, WEB_SOCKET_SERVICE_CLASSNAME)) {
            val webSocketServiceIntent = Intent(this, WebSocketService::class.java)
            unbindService(connection)
            stopService(webSocketServiceIntent)
        }
        //停止聊天后台
        stopService(Intent(this, BackgroundService::class.java))
    }


    private fun checkUserInfo() {
        if (AccountInfoManager.isLogin()) {
            // The non-null assertion relies on getAccountInfo returning a value whenever isLogin
            // is true.
            val user = AccountInfoManager.getAccountInfo()!!
            /**无缓存头像时下载头像*/
            if (user.cacheAvatar == "") {
                val userData = ChatParamsSendUserEntity(user.uid, "2", user.userName, user.avatar)
                val option = DatabaseOptionEntity(DatabaseOptionIntentType.USER_ADD,userInfo = userData)
                // The USER_ADD option is queued before DatabaseManage.start, so the started
                // manager has it to process.
                DatabaseManage.addDatabaseOption(option)
                DatabaseManage.start(this)
                Log.e(TAG, "无缓存头像，开始下载")
            }
            //启动聊天后台
            startService(Intent(this, BackgroundService::class.java))
        }
    }

    /**
     * On the home destination, back opens the launcher instead of finishing, so the activity stays
     * alive. On the photograph page with preview layout type 1, back is posted as an event for the
     * fragment to handle and navigation is not popped. In every other case, default back handling
     * runs.
     */
    override fun onBackPressed() {
        if (NavHostFragment.findNavController(supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!).currentDestination?.id == R.id.navigation_home) {
            val intent = Intent()
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        }else{
            //是拍照的情况
            if (NavHostFragment.findNavController(supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!).currentDestination?.id == R.id.navigation_order_photograph) {
                //是拍照页
                if (OrderPhotographFragment.getPicturePreviewLayoutType() == 1) {
                    EventBus.getDefault().post(OrderPhotographBackPressedEvent())
                    Log.e(TAG, "是拍照页, 也是type1")
                } else {
                    Log.e(TAG, "是拍照页，但不是type1")
                super.onBackPressed()
                }
            }else{
                super.onBackPressed()
            }
        }
    }

    /**
     * 点击事件
     * */
    private val myTouchListeners = ArrayList<MyTouchListener>()

    /**
     * Listeners are kept in registration order. A listener added twice is called twice, and each
     * unregister removes only one occurrence.
     */
    fun registerMyTouchListener(listener: MyTouchListener){
        myTouchListeners.add(listener)
    }

    fun unRegisterMyTouchListener(listener: MyTouchListener){
        myTouchListeners.remove(listener)
    }

    /**
     * 点击事件监听
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Every listener sees every event before normal dispatch. Their return value is not
        // checked, so a listener cannot consume an event.
        for(listener in myTouchListeners){
            listener.onTouchEvent(event)
        }
        return super.dispatchTouchEvent(event)
    }

    //事件监听接口
    interface MyTouchListener {
        fun onTouchEvent(ev: MotionEvent?)
    }

    /**
     * Sticky delivery means a MediumSoundEvent posted before registration is still received when
     * initView registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun downloadMediumSoundAndPlay(event: MediumSoundEvent) {
        Log.e("OrderDetailFragment", "downloadMediumSoundAndPlay------>soundName:" + event.soundName)
        // Playback is scheduled only when the response status is "1".
        homeViewModel.getMediumNameSoundUrl(event.soundName).observe(this, Observer {
            if (it?.status == "1") {
                // The interval equals the total time, so the timer just waits 10 seconds and plays
                // in onFinish. Each event starts its own timer.
                val countDownTimer = object : CountDownTimer(10000,10000) {
                    override fun onFinish() {
                        val uri = Uri.parse(it.url)//uri 是真实的铃声路径
                        // null when the sound cannot be prepared; released once played
                        val player: MediaPlayer? = MediaPlayer.create(this@MainActivity, uri)
                        // Releasing the player on completion frees it without keeping a reference.
                        // If create returns null, nothing plays.
                        player?.setOnCompletionListener { finished -> finished.release() }
                        player?.start()
                    }

                    override fun onTick(millisUntilFinished: Long) {}
                }
                countDownTimer.start()
            }
        })
    }


}
