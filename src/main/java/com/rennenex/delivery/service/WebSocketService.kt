/*
 * Runs a foreground service that takes a location fix every 5 seconds and sends each good fix over
 * a websocket long connection through WebSocketHelper, while passing incoming websocket messages
 * on as EventBus events. onCreate calls initData first, which sets up the location client, its
 * listener and the websocket message handler, and then initNotification, which starts the service
 * in the foreground with notification id 1. Later location callbacks call initNotification with
 * isUpdate set to rewrite that notification's text. Shared state lives in companion statics,
 * including one binder that holds the last fix, the order id and the order-page broadcast flag;
 * onDestroy releases the location client, notification and connection.
 */
package com.rennenex.delivery.service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.rennenex.delivery.AppContext
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.business.delivery.order.event.OrderDetailPageLocationEvent
import com.rennenex.delivery.data.http.WebSocketHelper
import com.rennenex.delivery.entity.ListenOrderParams
import com.rennenex.delivery.entity.WebSocketOrderInfo
import com.rennenex.delivery.entity.WebSocketResult
import com.rennenex.delivery.ext.GsonTools
import com.rennenex.delivery.utils.FormatUtil
import com.rennenex.delivery.utils.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.EventBus

class WebSocketService : Service() {

    /**
     * These are statics, so they outlive any one service instance; onDestroy nulls the client,
     * manager and builder, but the binder and its stored location and orderId stay.
     */
    companion object {
        const val TAG = "WebSocketService"
        private var mNotificationManager: NotificationManager? = null
        private var mNotificationBuilder: NotificationCompat.Builder? = null
        private var mLocationClient: AMapLocationClient? = null
        private val mBinder = WebSocketServiceBinder()
    }

    //创建前台服务
    fun initNotification(
        title: String = "滴渡", msg: String = "定位失败，可能无权限或网络信号差，请稍等...",
        isUpdate: Boolean = false
    ) {
        // The first call builds the channel and builder and calls startForeground; update calls
        // only re-post id 1, which replaces the text of the same foreground notification.
        if (!isUpdate) {
            mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from Android O; the id "webSocketService" must match the id
            // passed to the builder below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = "常驻通知"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel = NotificationChannel("webSocketService", name, importance)
                mNotificationManager!!.createNotificationChannel(channel)
            }
            val pendingIntent = PendingIntent.getActivity(
                this,
                0,
                Intent(this, MainActivity::class.java), 0
            )
            mNotificationBuilder = NotificationCompat.Builder(this, "webSocketService")
            startForeground(
                1,
                mNotificationBuilder!!
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .build()
            )
        } else {
            // An update that arrives before the first call is dropped, such as a location fix that
            // comes in before onCreate reaches initNotification.
            if (mNotificationManager != null && mNotificationBuilder != null) {
                val notification = mNotificationBuilder!!
                    .setContentText(msg)
                    .setContentTitle(title)
                    .build()
                // Updates come every 5 seconds, so this flag stops each re-post from sounding or
                // vibrating again.
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE //仅首次提醒
                mNotificationManager!!.notify(1, notification)
            }
        }
    }

    private fun initData() {
        // An existing client is reused, but options and the listener are set again on every call.
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(AppContext)
        }
        // 初始化定位参数
        val options = AMapLocationClientOption()
        // 设置定位场景为出行
        options.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport
        // 设置定位间隔,单位毫秒
        options.interval = 5000

        // A null location is ignored. With errorCode 0, the fix is stored in the binder and pushed
        // to the server, then optionally broadcast to the order page. Any other code only changes
        // the notification text.
        mLocationClient?.setLocationListener(object : AMapLocationListener{
            override fun onLocationChanged(location: AMapLocation?) {
                if (null != location) {
                    //解析定位结果
                    if (location.errorCode == 0) {
                        mBinder.mAMapLocation = location
                        mBinder.updateLocation()
                        if(mBinder.mOrderDetailLocationBroadcastFlag){
                            EventBus.getDefault().post(OrderDetailPageLocationEvent(location))
                        }
                        initNotification(title = "滴渡", msg = "正在服务中......",isUpdate = true)
                    } else {
                        initNotification(title = "滴渡", msg = "定位功能异常，无法提供正常服务！",isUpdate = true)
                    }
                }
            }
        })

        //检查定位权限
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without permission the listener is registered but location never starts, so the
            // notification keeps its default failure message.
            Log.e(TAG, "未获取定位权限")
        } else {
            val locationClient: AMapLocationClient? = mLocationClient
            //给定位客户端对象设置定位参数
            locationClient?.setLocationOption(options)
            // Stopping first makes a repeated call restart the client with the new options instead
            // of leaving the old run going.
            locationClient?.stopLocation()
            //启动定位
            locationClient?.startLocation()
        }
        // Each incoming message is parsed as a WebSocketResult of WebSocketOrderInfo; only results
        // with status 0 are posted on EventBus, and all others are dropped.
        WebSocketHelper.setWebSocketMessage {
            Logger.INS.d("WebSocketHelper", "B ------> C :" + GsonTools.gson.toJson(it))
            val result: WebSocketResult<WebSocketOrderInfo> = Gson().fromJson(
                it,
                object : TypeToken<WebSocketResult<WebSocketOrderInfo>>() {}.type
            )
            if (result.status == 0){
                EventBus.getDefault().post(WebSocketData(result.serverType, result.result))
            }
        }
    }

    /**
     * Every client that binds gets the same static binder, so orderId and the flag it sets are
     * shared by all of them.
     */
    override fun onBind(intent: Intent): IBinder? {
        Log.e(TAG, "---------------------执行到onBind")
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        Log.e(TAG, "---------------------执行到onCreate")
        initData()
        initNotification()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Location updates stop before the manager and builder are cleared, because a later
        // callback would otherwise try to re-post a notification.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        mNotificationManager!!.cancel(1)
        mNotificationManager = null
        mNotificationBuilder = null
        WebSocketHelper.cancelLongConnect()
        Log.e(TAG, "---------------------执行到onDestroy")
    }

    class WebSocketServiceBinder : Binder() {

        /**
         * Holds the last successful fix from the listener; getListenOrderParams and updateLocation
         * read it.
         */
        var mAMapLocation: AMapLocation? = null
        var orderId = ""
        /**
         * When true, each good fix is also posted as OrderDetailPageLocationEvent.
         */
        var mOrderDetailLocationBroadcastFlag = false

        /**
         * Builds the parameters from the last fix. The timestamp is in whole seconds: for example,
         * 12345678 ms becomes "12345". Coordinates go through FormatUtil.getPointAfterSixNumber.
         * If there is no fix or it has an error, a default ListenOrderParams() is returned.
         */
        fun getListenOrderParams(type: String = "", isForce: String = "0"): ListenOrderParams {
            mAMapLocation?.let {
                if (it.errorCode == 0) {
                    return ListenOrderParams(
                        timestamp = "${System.currentTimeMillis() / 1000}",
                        type = type,
                        lot = FormatUtil.getPointAfterSixNumber(it.longitude.toString()),
                        lat = FormatUtil.getPointAfterSixNumber(it.latitude.toString()),
                        orderid = orderId,
                        address = it.address,
                        buildingAddress = it.aoiName,
                        isforce = isForce
                    )
                } else {
                    Log.e(
                        TAG,
                        "location Error, ErrCode:" + it.errorCode + ", errInfo:" + it.errorInfo
                    )
                }
            }
            return ListenOrderParams()
        }

        /**
         * The listener calls this with the defaults, type "" and isForce "0"; binder holders can
         * pass other values. With no stored fix, it logs and does not call startLongConnect.
         */
        fun updateLocation(type: String = "", isForce: String = "0") {
            if (mAMapLocation != null) {
                WebSocketHelper.startLongConnect(getListenOrderParams(type, isForce))
            } else {
                Log.e(TAG, "当前定位为空")
            }
        }
    }

}
