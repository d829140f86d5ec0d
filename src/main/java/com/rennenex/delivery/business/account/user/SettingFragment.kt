/*
 * Shows the settings screen: the app version, an update check, logout, an account cancellation
 * request, and a server-supplied list of setting rows that either open a web page or clear the
 * cache. Two view models are created lazily, and the isHomeViewModel flag picks which one
 * getViewModel hands to the base class. initData loads the setting rows through the user view
 * model into the adapter. The version button switches to the home view model and observes the
 * check result, which can lead to the update dialog. That dialog stores the user's choice through
 * CheckVersionManager and may start a download.
 */
package com.rennenex.delivery.business.account.user

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.R
import com.rennenex.delivery.AppContext
import com.rennenex.delivery.api.BASE_WEB_URL
import com.rennenex.delivery.business.home.HomeViewModel
import com.rennenex.delivery.business.web.DiduWebActivity
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.download.ApkDownloadService
import com.rennenex.delivery.download.UpdateManager
import com.rennenex.delivery.entity.AppDownLoadEntity
import com.rennenex.delivery.entity.AppDownLoadLevel
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.DriverSetting
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.ext.successToast
import com.rennenex.delivery.ext.toast
import com.rennenex.delivery.mApplication
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.preference_manage.CheckVersionManager
import com.rennenex.delivery.utils.AppUtils
import com.rennenex.delivery.utils.CheckVersionUtil
import com.rennenex.delivery.utils.clearCache
import com.rennenex.delivery.utils.getCacheSize

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.androidx.viewmodel.ext.android.getViewModel

class SettingFragment : BaseFragment() {

    companion object {
        private const val TAG = "SettingFragment"
    }

    /**
     * Set to false by initData and to true by the version button; getViewModel reads it on every
     * call, so the last of these two actions decides which view model the base class gets.
     */
    private var isHomeViewModel = false
    /**
     * Wrapped in lazy so each view model is resolved through Koin only on the first value access,
     * made by getUserViewModel or getHomeViewModel.
     */
    private val userViewModelLazy = lazy {
        getViewModel(UserInfoViewModel::class)
    }
    private val homeViewModelLazy = lazy {
        getViewModel(HomeViewModel::class)
    }


    /**
     * The calls to this at the version button and in initData drop the result, so there they only
     * force the selected lazy view model to be created.
     */
    override fun getViewModel(): BaseViewModel {
        if (isHomeViewModel) {
            return getHomeViewModel()
        }
        return getUserViewModel()
    }

    /**
     * Binds each DriverSetting row to title and subtitle; a row whose url contains "/driver/clear"
     * first shows item.subTitle, and then the computed cache size replaces it asynchronously.
     */
    private val mAdapter = object : BaseQuickAdapter<DriverSetting, BaseViewHolder>(R.layout.item_user_cell) {
        override fun convert(holder: BaseViewHolder, item: DriverSetting) {
            holder.setText(R.id.tvTitle, item.text ?: "").setText(R.id.tvSubTitle, item.subTitle ?: "")
            val url = item.url
            if (url != null) {
                // Because binding runs again after notifyDataSetChanged, the cache row recomputes
                // its size on each rebind, for example right after doClearCache finishes.
                if (url.contains("/driver/clear"))
                    initCacheText(holder.getView(R.id.tvSubTitle))
            }

        }

        private fun initCacheText(textView: AppCompatTextView) {
            // The size is measured on the IO dispatcher and written back on Main, since views may
            // only be touched from the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                val subText = getCacheSize(mApplication)
                withContext(Dispatchers.Main) {
                    // The result is dropped if the view's context is not an activity or that
                    // activity is already destroyed.
                    if (textView.context is Activity && !(textView.context as Activity).isDestroyed) {
                        textView.text = subText
                    }
                }
            }
        }
    }

    override fun initView() {
        //初始化标题栏
        initTitle()

        // Outside production the label gets a suffix, giving text such as "当前版本(测试)：" followed by
        // the version name; in production the suffix is empty.
        val env = if (Constant.isProduction()) "" else "(测试)"
        requireView().findViewById<AppCompatTextView>(R.id.tv_VersionText).text = "当前版本$env：${AppUtils.getVersionName(requireContext())}"
        /**
         * 检查版本更新
         */
        requireView().findViewById<AppCompatTextView>(R.id.btnCheckVersion).setOnClickListener {
            // The flag is set before getViewModel so that the base class sees the home view model
            // from this click on; it stays true until initData resets it.
            isHomeViewModel = true
            getViewModel()
            getHomeViewModel().fetchCheckVersion("1.3.12", AppContext.getPackageName())
                    .observe(this, object : Observer<BaseEntity<AppDownLoadEntity?>?> {
                        override fun onChanged(entity: BaseEntity<AppDownLoadEntity?>?) {
                            // Success means status 0 and non-null data; any other result shows the
                            // entity's message, and a null entity yields the text "null" through
                            // string concatenation.
                            if (entity?.status == 0 && entity.data != null) {
                                val data = entity.data!!
                                if (entity.data != null) {
                                    // The update dialog opens only when checkVersion returns true
                                    // and the level is not CACHE; every other path shows the
                                    // "already latest" toast.
                                    if (CheckVersionUtil.checkVersion(requireContext(), data, true)) {
                                        if (data.levelType != AppDownLoadLevel.CACHE) {
                                            showUpdateDialog(appData = data)
                                        } else {
                                            toast("已是最新版本")
                                        }
                                    } else {
                                        toast("已是最新版本")
                                    }
                                } else {
                                    toast("已是最新版本")
                                }


                            } else {
                                Toast.makeText(requireContext(), "" + entity?.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        }

        /**
         * 退出登录
         */
        requireView().findViewById<AppCompatTextView>(R.id.btnLogout)?.setOnClickListener {
            showLogoutDialog()
        }

        /**
         * 账号注销功能
         */
        requireView().findViewById<AppCompatTextView>(R.id.btnCancellation).setOnClickListener {
            // The positive button only dismisses; the negative button confirms and calls
            // AccountInfoManager.logout. The dialog cannot be cancelled by back or by an outside
            // touch, so one of the two buttons must be pressed.
            val alertDialog = AlertDialog.Builder(requireContext())
                    .setTitle("账户注销提示")
                    .setMessage("具体销户操作稍后会有客服联系您再次确认，待一切订单款项完结，即可注销！")
                    .setPositiveButton("取消注销") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setNegativeButton("确定注销") { dialog, _ ->
                        dialog.dismiss()
                        AccountInfoManager.logout(requireContext())
                    }
                    .create()
            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
        }

        /**
         * 设置列表初始化
         */
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
            it.adapter = mAdapter
            // The row url is prefixed with BASE_WEB_URL before the check, so a relative
            // "/driver/clear" still matches; every other row opens its full url in
            // DiduWebActivity.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                val item = mAdapter.getItem(position)
                val url = BASE_WEB_URL + item.url
                if (url.contains("/driver/clear")) {
                    doClearCache()
                } else {
                    DiduWebActivity.openWebActivity(requireContext(), url)
                }
            }
        }


    }

    override fun initData() {
        super.initData()
        // Resets the flag so the base class uses the user view model again. The list is replaced
        // only when it is non-null and non-empty, so an empty response keeps the current rows.
        isHomeViewModel = false
        getViewModel()
        getUserViewModel().fetchSetting().observe(this, Observer {
            if (it != null) {
                val list = it.driverSettingList
                if (list != null && list.isNotEmpty()) {
                    mAdapter.setList(list)
                }
            }
        })

    }

    /**
     * 初始化标题栏
     */
    private fun initTitle() {
        requireView().findViewById<LinearLayout>(R.id.titleBar).initTitleBar(
                title = "更多设置",
                titleColor = R.color.color_2C2C3C,
                leftIcon = R.mipmap.ic_left_back,
                leftBtnClickListener = {
                    it.findNavController().popBackStack()
                }
        )
    }


    /**
     * 清除缓存
     */
    private fun doClearCache() {
        // On confirm, the cache is cleared on IO, then on Main a success toast shows and
        // notifyDataSetChanged rebinds the rows, which refreshes the cache size subtitle.
        AlertDialog.Builder(requireContext())
                .setTitle("清除缓存")
                .setPositiveButton("确定") { dialog, which ->
                    GlobalScope.launch(Dispatchers.IO) {
                        clearCache(mApplication)
                        withContext(Dispatchers.Main) {
                            "清除缓存成功".successToast()
                            mAdapter.notifyDataSetChanged()
                        }
                    }

                }.setNegativeButton("取消", null).create().show()
    }

    /**
     * 显示退出登录的框
     */
    private fun showLogoutDialog() {
        // Only the positive button calls logout; the negative button has no listener and just
        // closes the dialog.
        AlertDialog.Builder(requireActivity())
                .setTitle("确定退出登录")
                .setPositiveButton("确定") { dialog, which -> AccountInfoManager.logout(requireActivity()) }
                .setNegativeButton("取消", null)
                .create().show()
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch. "马上更新" replaces the stored
     * check record with the current time, updata = true and the installed version name, then calls
     * updateApp. "下次再说" leaves the stored record untouched for a FORCE level and only logs; for
     * other levels it stores the same record with updata = false.
     */
    private fun showUpdateDialog(appData: AppDownLoadEntity) {
        val alertDialog = android.app.AlertDialog.Builder(requireContext())
                .setTitle("有新版本啦~")
                .setMessage(appData.tips)
                .setPositiveButton("马上更新") { dialog, which ->
                    //点击马上更新直接更新
                    CheckVersionManager.clearData()
                    appData.recodeData = System.currentTimeMillis()
                    appData.updata = true
                    appData.currentVersion = AppUtils.getVersionName(requireContext()).toString()
                    CheckVersionManager.restoreCheckVersion(appData)
                    updateApp(appData = appData)
                    dialog.dismiss()
                }
                .setNegativeButton("下次再说") { dialog, which -> //点击下次在说
                    if (appData.levelType == AppDownLoadLevel.FORCE) {
                        Log.e(TAG, "暂不操作")
                    } else {
                        CheckVersionManager.clearData()
                        appData.recodeData = System.currentTimeMillis()
                        appData.updata = false
                        appData.currentVersion = AppUtils.getVersionName(requireContext()).toString()
                        CheckVersionManager.restoreCheckVersion(appData)
                    }
                    dialog.dismiss()
                }
                .create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    private fun updateApp(appData: AppDownLoadEntity) {
        // GENERAL starts ApkDownloadService with the url in the "EXTRA_URL" extra, and FORCE runs
        // UpdateManager in the foreground; any other level, such as CACHE, starts nothing here.
        if (appData.levelType == AppDownLoadLevel.GENERAL) {
            requireActivity().startService(Intent(requireContext(), ApkDownloadService::class.java)
                    .putExtra("EXTRA_URL", appData.app_url))
        } else if (appData.levelType == AppDownLoadLevel.FORCE) {
            UpdateManager(requireContext(), appData.app_url).update()
        }
    }


    override fun getLayoutRes(): Int = R.layout.fragment_setting


    private fun getHomeViewModel(): HomeViewModel {
        return homeViewModelLazy.value
    }

    private fun getUserViewModel(): UserInfoViewModel {
        return userViewModelLazy.value
    }
}
