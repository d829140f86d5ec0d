/*
 * Gives fragments a shared AMap location feed: initData builds and starts a client tuned for
 * transport with a 5-second interval, then asks for location permission. Each fix goes to
 * updateLocation, which subclasses override. While the fragment is stopped, fixes are dropped but
 * the client keeps running. onDestroy releases the client.
 */
package com.rennenex.delivery.map

import android.Manifest
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.rennenex.delivery.AppContext
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.ext.errorToast
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

abstract class MapLocationFragment : BaseFragment() {

    //声明AMapLocationClient类对象
    var mLocationClient: AMapLocationClient? = null

    private var firstLoad = true

    var mLocationOption: AMapLocationClientOption? = null

    /**
     * Set in onStop and cleared in onResume, so fixes that arrive between those two calls are
     * ignored.
     */
    var isStopped = false

    //声明定位回调监听器
    private val mAMapLocationListener = AMapLocationListener {
        // Fixes are checked for null and isStopped here, before updateLocation sees them.
        if (it != null && !isStopped) {
            updateLocation(it)
        }
    }

    /**
     * 更新位置信息
     */
    open fun updateLocation(location: AMapLocation) {


    }

    override fun initData() {
        //初始化定位

        mLocationClient = AMapLocationClient(AppContext)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()

        //设置定位场景为出行
        mLocationOption?.locationPurpose =
            AMapLocationClientOption.AMapLocationPurpose.Transport

        // Milliseconds, so a fix comes about every 5 seconds.
        mLocationOption?.interval = 5000

        //设置定位回调监听
        mLocationClient?.setLocationListener(mAMapLocationListener)

        mLocationClient?.apply {
            setLocationOption(mLocationOption)
            stopLocation()
            startLocation()
        }

        // Location starts before the permission result is known, and it is restarted once
        // permission is granted.
        requestLocationPermissions()


    }

    override fun onResume() {
        super.onResume()
        isStopped = false
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
    }

    override fun onDestroy() {
        super.onDestroy()
        mLocationClient?.onDestroy()
    }

    /**
     * 请求定位权限
     */
    fun requestLocationPermissions() {
        // RxPermissions emits true only if both permissions are granted. A denial shows a toast,
        // and the error and complete handlers do nothing.
        rxPermissions.request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
            .subscribe(Consumer<Boolean> {
                if (it) {
                    mLocationClient?.apply {
                        stopLocation()
                        startLocation()
                    }

                } else {
                    errorToast("请打开定位权限")
                }
            }, Consumer<Throwable> {

            }, Action {

            })
    }

    /**
     * 请求其他的权限
     */
    fun requestOtherPermissions() {
        // Unlike requestLocationPermissions, a denial of any of these four sends the user to
        // settings. No error handler is given.
        rxPermissions.request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
        )
            .subscribe(
                {
                    if (it) {
                        mLocationClient?.apply {
                            stopLocation()
                            startLocation()
                        }

                    } else {
                        gotoSettings()
                    }
                }
            )
    }


}
