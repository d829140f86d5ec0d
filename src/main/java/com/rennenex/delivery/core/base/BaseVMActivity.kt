/*
 * Supplies a base screen tied to a view model. onCreate sets the layout, subscribes to the view
 * model's state stream, runs initView() and initData(), then styles the system bars and finally
 * checks permissions. Load, success and error states drive a lazily created loading dialog, an
 * error toast and handleError(). Text is held at the default font scale through the getResources()
 * override. Both the bar styling and whether permissions are requested depend on the screen's
 * simple class name.
 */
package com.rennenex.delivery.core.base

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.rennenex.delivery.R
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.core.vm.ErrorState
import com.rennenex.delivery.core.vm.LoadState
import com.rennenex.delivery.core.vm.SuccessState
import com.rennenex.delivery.ext.errorToast
import com.rennenex.delivery.widget.LoadingDialog
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.tbruyelle.rxpermissions3.RxPermissions

/**
 * 基类: Activity
 */
abstract class BaseVMActivity : AppCompatActivity() {

    /**
     * Taken from the runtime class, so it holds the concrete subclass name (for example
     * "LoginActivity"), which initStatusBar switches on.
     */
    private val TAG: String = javaClass.simpleName

    /**
     * 加载框
     */
    protected val mLoadProgress by lazy { LoadingDialog(this) }

    /**
     * 绑定布局资源 ID
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化控件，给控件添加监听
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    open fun initData() {}

    /**
     * 错误处理
     */
    open fun handleError() {}

    /**
     * Reading resources triggers the getResources() override, which resets any non-default font
     * scale; the value is discarded.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // With a user font scale of 1.3, the configuration is replaced by a fresh default one, so
        // layouts render at 1.0.
        if (resources.configuration.fontScale != 1f) {//非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults() //设置默认
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
        return resources
    }

    /**
     * Description: 共同业务逻辑
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentLayout()

        initStatusBar()

        getRXPermissions()
    }

    private fun initStatusBar() {
        // Each screen's bar styling is chosen by exact class name; renaming a listed screen sends
        // it to initOtherStatusBar().
        when (TAG) {
            "GuideActivity", "SplashActivity" -> {
                // FLAG_HIDE_BAR hides both the status bar and the navigation bar.
                ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .init()
            }
            "LoginActivity" -> {
                ImmersionBar.with(this)
                    .transparentStatusBar()  //透明状态栏
                    .statusBarDarkFont(true)   //状态栏字体是深色
                    .transparentNavigationBar()  //透明导航栏
                    .init()
            }
            "AddressCityActivity" -> {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)   //状态栏字体是深色
                    .init()
            }
            "AddressLocationForGDMapActivity" -> {
                ImmersionBar.with(this)
                    .transparentStatusBar()  //透明状态栏
                    .statusBarDarkFont(true)   //状态栏字体是深色
                    .init()
            }
            else -> {  //其他界面状态栏
                initOtherStatusBar()
            }
        }

    }

    /**
     * Unlisted screens get no bar styling here unless they override this hook.
     */
    open fun initOtherStatusBar() {
    }


    /**
     * setContentLayout() calls this once; each extra call adds another observer, so every state
     * would then be handled more than once.
     */
    protected fun initViewModelAction() {
        // getViewModel() is first needed here, before initView(), so the view model must be
        // obtainable as soon as setContentLayout() runs.
        getViewModel().mStateLiveData.observe(this, Observer {
            when (it) {
                //加载状态显示与刷新状态显示
                LoadState -> {
                    showLoading()
                }
                //加载状态关闭与刷新状态关闭
                SuccessState -> {
                    dismissLoading()
                }
                //错误状态close
                is ErrorState -> {
                    // Unlike the load and success branches, the error branch also toasts the
                    // message, using the default text when it is null, and then calls
                    // handleError().
                    dismissLoading()
                    //获取错误状态对象
                    val errorState = it
                    //错误消息展示
                    (errorState.message ?: "服务器错误，请稍后再试！").let {
                        Log.e("log_Test", "Activity - ViewModel:$it")
                        errorToast(it)
                        handleError()
                    }
                }
            }
        })

    }

    /**
     * 设置布局并初始化
     */
    open fun setContentLayout() {
        setContentView(getLayoutId())
        // Overriding setContentLayout() without calling this leaves the dialog and error toast
        // unconnected to the view model.
        initViewModelAction()
        initView()
        initData()
    }

    /**
     * 显示数据加载的loading页面
     */
    open fun showLoading() {
        // The guard stops show() being called again on a dialog already on screen.
        if (!mLoadProgress.isShowing) {
            mLoadProgress.show()
        }
    }

    /**
     * 取消数据加载的loading页面
     */
    open fun dismissLoading() {
        mLoadProgress.dismiss()
    }


    abstract fun getViewModel(): BaseViewModel


    //#################### 获取权限 ####################
    /**
     * 跳转到权限设置界面
     */
    fun gotoSettings() {
        var intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    /**
     * 提示授权的弹框
     */
    fun warningNeedPermissions() {
        val builder = AlertDialog.Builder(this)
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setTitle("提示")
        builder.setMessage("由于您关闭了相关权限，应用会无法正常使用。请前往系统设置页面，开启相关权限！")
        // The only button opens this app's details page in system settings, where the user can
        // grant permissions.
        builder.setPositiveButton("去开启",
            DialogInterface.OnClickListener { dialog, which -> gotoSettings() })
        var dialog = builder.show()
        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * 获取权限
     */
    private fun getRXPermissions() {
        val noPermissionActivity =
            listOf("SplashActivity", "GuideActivity", "LoginActivity", "DiduWebActivity")
        // The four listed screens skip the check entirely, so they can open with permissions
        // missing.
        if (!noPermissionActivity.contains(javaClass.simpleName)) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // All three permissions are requested together when any one is missing. A false
                // result, meaning at least one was refused, shows the warning dialog each time
                // onCreate runs.
                RxPermissions(this)
                    .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    .subscribe {
                        if (!it) {
                            warningNeedPermissions()
                        }
                    }
            }
        }
    }
}
