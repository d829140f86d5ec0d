/*
 * Supplies a base screen that keeps text at the default font scale, builds its layout on creation
 * and asks for storage, phone-state and fine-location permissions. onCreate runs
 * setContentLayout(), which sets getLayoutId() and then calls initView() and initData(); only
 * after that does it check permissions. Subclasses share a lazily created loading dialog through
 * showLoading and dismissLoading. A refused permission opens a prompt leading to the app's system
 * settings page.
 */
package com.rennenex.delivery.core.base

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.rennenex.delivery.R
import com.rennenex.delivery.widget.LoadingDialog
import com.tbruyelle.rxpermissions3.RxPermissions

abstract class BaseActivity : AppCompatActivity() {

	/**
	 * 加载框
	 */
	protected val mLoadProgress by lazy { LoadingDialog(this) }


	override fun onConfigurationChanged(newConfig: Configuration) {
		if (newConfig.fontScale != 1f) {
			// Reading resources goes through the getResources() override below, which resets the
			// font scale; the returned value itself is discarded.
			resources
		}
		super.onConfigurationChanged(newConfig)
	}

	override fun getResources(): Resources {
		val resources = super.getResources()
		// A user font scale of 1.3 replaces the configuration with a fresh default one, so text
		// renders at scale 1.0.
		if (resources.configuration.fontScale != 1f) {//非默认值
			val newConfig = Configuration()
			newConfig.setToDefaults() //设置默认
			resources.updateConfiguration(newConfig, resources.displayMetrics)
		}
		return resources
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentLayout()
		getRXPermissions()
	}

	protected abstract fun getLayoutId(): Int

	abstract fun initView()

	open fun initData() {}

	open fun setContentLayout() {
		setContentView(getLayoutId())
		initView()
		initData()
	}

	/*
	 * 显示数据加载的loading页面
	 */
	open fun showLoading() {
		// The guard stops show() being called again on a dialog already on screen.
		if (!mLoadProgress.isShowing) {
			mLoadProgress.show()
		}
	}

	/*
	 * 取消数据加载的loading页面
	 */
	open fun dismissLoading() {
		mLoadProgress.dismiss()
	}


	//跳转到权限设置界面
	fun gotoSettings() {
		var intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
		intent.data = Uri.fromParts("package", packageName, null)
		startActivity(intent)
	}

	//提示授权的弹框
	fun warningNeedPermissions() {
		val builder = AlertDialog.Builder(this)
		builder.setIcon(R.mipmap.ic_launcher)
		builder.setTitle("提示")
		builder.setMessage("由于您关闭了相关权限，应用会无法正常使用。请前往系统设置页面，开启相关权限！")
		builder.setPositiveButton("去开启") { dialogInterface, which -> gotoSettings() }
		var dialog = builder.show()
		dialog.setCanceledOnTouchOutside(false)
	}

	//获取权限
	private fun getRXPermissions() {
		val noPermissionActivity =
			listOf("SplashActivity", "GuideActivity", "LoginActivity", "DiduWebActivity")
		// Screens are matched by simple class name, so the four listed screens never request
		// permissions.
		if (!noPermissionActivity.contains(javaClass.simpleName)) {
			if (ActivityCompat.checkSelfPermission(
					this,
					android.Manifest.permission.READ_EXTERNAL_STORAGE
				) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(
					this,
					android.Manifest.permission.READ_PHONE_STATE
				) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(
					this,
					Manifest.permission.ACCESS_FINE_LOCATION
				) != PackageManager.PERMISSION_GRANTED
			) {
				// One request covers all three permissions whenever any one is missing; the single
				// boolean emitted is true only if all are granted.
				RxPermissions(this)
					.request(
						android.Manifest.permission.READ_EXTERNAL_STORAGE,
						android.Manifest.permission.READ_PHONE_STATE,
						android.Manifest.permission.ACCESS_FINE_LOCATION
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
