/*
 * Decides where the app goes at launch. On a first launch it shows a privacy consent box built
 * into the layout; otherwise it sends the user to the guide, login, vehicle registration or main
 * screen. initView chooses between the consent box and a one-shot timer, and the timer's
 * main-thread callback does the routing. For logged-in users, checkDriverStatus observes the view
 * model's driver status and maps each verification state to a CarRegisterActivity step, or saves
 * account fields and opens MainActivity. Every forward route finishes this activity, so Back does
 * not land on the splash again.
 */
package com.rennenex.delivery.business.launch

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.rennenex.delivery.DiduApp
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.api.WEB_PRIVACY_NEW
import com.rennenex.delivery.business.auth.LoginActivity
import com.rennenex.delivery.business.auth.carregister.CarRegisterActivity
import com.rennenex.delivery.business.launch.model.CommonViewModel
import com.rennenex.delivery.business.web.DiduWebActivity
import com.rennenex.delivery.core.base.BaseVMActivity
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.DriverVerifyStatusEntity.DriverVerifyStatus.*
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.preference_manage.FirstOpenFlagManager
import com.rennenex.delivery.preference_manage.Settings
import com.rennenex.delivery.utils.SpannableStringUtil
import java.util.Timer
import kotlin.concurrent.timerTask
import kotlinx.android.synthetic.main.activity_splash.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : BaseVMActivity() {

    /**
     * Koin creates this view model lazily, and getViewModel hands the same instance to the base
     * activity.
     */
    private val commonViewModel by viewModel<CommonViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun getViewModel(): BaseViewModel {
        return commonViewModel
    }

    override fun initView() {
        // The consent box appears only when FirstOpenFlagManager reports its flag as null; in
        // every other case the timer routing below runs.
        if (FirstOpenFlagManager.checkIsNull()) {
            showPrivacyDialog()
        } else {
            // Timer callbacks run on a background thread, so the launch decision is posted back to
            // the main looper before any activity is started or finished. The timer runs once.
            val timer = Timer()
            timer.schedule(timerTask {
                timer.cancel()
                Handler(Looper.getMainLooper()).post {
                    // Clearing Settings.firstOpen before opening the guide means the next launch
                    // routes by login state instead.
                    if (Settings.firstOpen) {
                        Settings.firstOpen = false
                        startActivity(
                            Intent(
                                this@SplashActivity,
                                GuideActivity::class.java
                            )
                        )
                        finish()
                    } else {
                        if (AccountInfoManager.isLogin()) {
                            checkDriverStatus()
                        } else {
                            startActivity(
                                Intent(
                                    this@SplashActivity,
                                    LoginActivity::class.java
                                )
                            )
                            finish()
                        }
                    }
                }

            }, 0)
        }

    }

    /**
     * The observer is bound to this activity's lifecycle, and its first usable emission routes
     * away and finishes. Only a status of 0 leads on to the verify status. A null result or any
     * other status calls AccountInfoManager.logout.
     */
    fun checkDriverStatus() {
        commonViewModel.driverStatus().observe(
            this,
            Observer {
                if (it != null) {
                    when (it.status) {
                        0 -> {
                            // FAILURE, SUBMIT, CHECK_ONE and CHECK_TWO all open registration at
                            // AUTH_4. NO_VERIFY opens AUTH_0, and so does any other value,
                            // including a null verifyStatus from a missing data or res.
                            when (it.data?.res?.verifyStatus) {
                                FAILURE -> {
                                    goCarRegisterActivity(CarRegisterActivity.AUTH_4)
                                }
                                SUBMIT -> {
                                    goCarRegisterActivity(CarRegisterActivity.AUTH_4)
                                }
                                NO_VERIFY -> {
                                    goCarRegisterActivity(CarRegisterActivity.AUTH_0)
                                }
                                CHECK_ONE -> {
                                    goCarRegisterActivity(CarRegisterActivity.AUTH_4)
                                }
                                CHECK_TWO -> {
                                    goCarRegisterActivity(CarRegisterActivity.AUTH_4)
                                }
                                VERIFY_SUCCESS -> {
                                    // The stored account copy takes the response status only when
                                    // one is present, so a null status keeps the old value. The
                                    // copy is written back before MainActivity opens. If
                                    // getAccountInfo returns null, both assignments are skipped
                                    // and null is passed to restoreAccountInfo.
                                    val accountInfo = AccountInfoManager.getAccountInfo()
                                    it.data?.res?.status?.let { status -> accountInfo?.status = status }
                                    // A missing truckid is stored as an empty text.
                                    accountInfo?.truckid = it.data?.res?.truckid ?: ""
                                    AccountInfoManager.restoreAccountInfo(accountInfo)
                                    startActivity(
                                        Intent(
                                            this,
                                            MainActivity::class.java
                                        )
                                    )
                                    finish()
                                }
                                else -> {
                                    goCarRegisterActivity(CarRegisterActivity.AUTH_0)
                                }
                            }
                        }
                        else -> {
                            AccountInfoManager.logout(this)
                        }
                    }

                } else {
                    AccountInfoManager.logout(this)
                }
            })
    }

    /**
     * Passes the registration step as the "index" extra and finishes the splash, so the step
     * screen replaces it.
     */
    private fun goCarRegisterActivity(index: Int) {
        val intent = Intent(this, CarRegisterActivity::class.java)
        intent.putExtra("index", index)
        startActivity(intent)
        finish()
    }

    private fun showPrivacyDialog() {

        // The dialog is a view already in the splash layout that is made visible, not a separate
        // window. The body text below starts each paragraph with eight spaces as an indent and
        // lists the permissions the app uses and why.
        findViewById<ConstraintLayout>(R.id.cl_splashPrivateDialogBox).visibility = View.VISIBLE
        (findViewById<TextView>(R.id.tv_splashPrivateDialogText3)).text = "        " +
                "在使用示例平台提供的产品和服务前，" +
                "请您务必充分阅读和理解示例平台的《隐私政策》各条款，包括但不限于：\n" +
                "        存储权限：用于必要的信息存储包括地图、运行日志、图片、聊天记录等；" +
                "电话权限：订单过程联系货主和致电客服；位置权限，用于基于定位的城市选择，地图定位、导航等；" +
                "相机权限，用于危险品货车司机身份认证中上传证件、头像，以及订单流程上传行程记录照片；" +
                "麦克风权限，用户订单内与司机语音聊天；消息通知权限：为您推送订单通知、福利活动、账号状态等消息。\n" +
                "        " +
                "点击同意表示您已经理解并接受该隐私政策，" +
                "但不会直接为您开启上述权限，我们将在您使用相关功能前另行征求您的同意后再开启。" +
                "您也可以在手机系统中的\"设置\"中管理授权。"

        // The builder gets the 隐私政策 substring, size 12, colorPrimary and a click handler that
        // opens WEB_PRIVACY_NEW in DiduWebActivity.
        tv_splashPrivateDialogText2.text = SpannableStringUtil(this, "点击查看《隐私政策》")
            .first("隐私政策").size(12).textColor(R.color.colorPrimary).onClick(tv_splashPrivateDialogText2) {
                DiduWebActivity.openWebActivity(this@SplashActivity, WEB_PRIVACY_NEW)
            }

        // DiduApp.setJPush is called here, after the user agrees. It clears firstOpen and opens
        // the guide directly, skipping the timer routing.
        tv_btn_splashPrivateDialogYes.setOnClickListener {
            DiduApp.setJPush()
            Settings.firstOpen = false
            this@SplashActivity.startActivity(Intent(this@SplashActivity, GuideActivity::class.java))
            finish()
        }
        // Declining sends the user to the home screen
        tv_btn_splashPrivateDialogNo.setOnClickListener {
            // The splash is not finished here, so the consent box is still showing if the user
            // comes back to the app.
            val intent = Intent()
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_HOME)
            this@SplashActivity.startActivity(intent)
        }

    }

}
