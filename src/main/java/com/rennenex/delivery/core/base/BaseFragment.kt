/*
 * Supplies a base fragment that reuses one inflated root view, calls initView() every time the
 * view is created and calls initData() only on the first resume. The states from the view model
 * drive a loading dialog owned by the host activity. That dialog is reached only when the host
 * extends BaseActivity; with any other host, showLoading and dismissLoading do nothing.
 * getViewModel() is called from onCreate, so it must already work then.
 */
package com.rennenex.delivery.core.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.core.vm.ErrorState
import com.rennenex.delivery.core.vm.LoadState
import com.rennenex.delivery.core.vm.SuccessState
import com.rennenex.delivery.ext.errorToast
import com.tbruyelle.rxpermissions3.RxPermissions

/**
 * Description: Fragment基类
 */
abstract class BaseFragment : Fragment() {
	lateinit var mActivity: AppCompatActivity
	private var mIsHasData = false
	private var firstLoad = true

	//fragment的缓存View
	protected var mRootView: View? = null

	/**
	 * 权限请求框架
	 */
	protected val rxPermissions: RxPermissions by lazy { RxPermissions(this) }


	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The cast throws if the host is not an AppCompatActivity, and mActivity is needed before
		// onCreateView inflates the layout.
		mActivity = context as AppCompatActivity
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Once per fragment: the view model's load, success and error states drive the host's
		// loading dialog, the error toast and handleError().
		initViewModelAction()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// Later onCreateView calls, for example on return from the back stack, hand back the
		// cached view, so its widgets keep their state. Because of this, initView() runs again on
		// the same view.
		if (mRootView == null) {
			mRootView = View.inflate(mActivity, getLayoutRes(), null)
		}
		return mRootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initView()
	}

	//绑定布局文件
	abstract fun getLayoutRes(): Int

	//初始化布局
	abstract fun initView()

	//业务逻辑实现
	open fun initData() {}

	abstract fun getViewModel(): BaseViewModel

	/**
	 * 错误处理
	 */
	open fun handleError() {
	}


	override fun onResume() {
		super.onResume()
		lazyLoadData()
	}

	//确保只刷新一次
	private fun lazyLoadData() {
		// The flag is set before initData() runs, so later resumes never reload data.
		if (!mIsHasData) {
			mIsHasData = true
			this.initData()
		}
	}

	private fun initViewModelAction() {
		getViewModel().mStateLiveData.observe(this, Observer {
			when (it) {
				//加载状态显示与刷新状态显示
				LoadState -> {
					// SplashFragment is excluded by class name from showing and hiding the dialog
					// on load and success.
					if (this.javaClass.simpleName != "SplashFragment") showLoading()
				}
				//加载状态关闭与刷新状态关闭
				SuccessState -> {

					if (this.javaClass.simpleName != "SplashFragment") dismissLoading()
				}
				//错误状态close
				is ErrorState -> {
					// Errors always dismiss the dialog, SplashFragment included, and a null
					// message falls back to the default text.
					dismissLoading()
					//获取错误状态对象值
					val errorState = it
					//错误消息展示
					(errorState.message ?: "服务器错误，请稍后再试！").let {
						Log.e("log_Test", "Fragment - ViewModel:$it")
						errorToast(it)
						handleError()
					}
				}
			}
		})

	}

	//#################### 网络请求Dialog ####################

	/**
	 * 显示数据加载的loading页面
	 */
	open fun showLoading() {
		val activity = activity
		if (activity is BaseActivity) {
			activity.showLoading()
		}
	}

	/**
	 * 取消数据加载的loading页面
	 */
	open fun dismissLoading() {
		val activity = activity
		if (activity is BaseActivity) {
			activity.dismissLoading()
		}
	}

	/**
	 * 跳转到权限设置界面
	 */
	fun gotoSettings() {
		var intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
		intent.data = Uri.fromParts("package", activity?.packageName, null)
		startActivity(intent)
	}


}
