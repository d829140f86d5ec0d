/*
 * Shows the launch screen for one second and then routes the user. On a first open it goes to the
 * guide. Otherwise a logged-in user triggers the driver verification fetch, and anyone else goes
 * to the login screen. checkDriverStatus routes on the observed result with the same rules as the
 * guide screen, using this screen's own navigation actions.
 */
package com.rennenex.delivery.business.launch

import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.business.auth.LoginActivity
import com.rennenex.delivery.business.auth.carregister.CarRegisterViewModel
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.DriverVerifyStatusEntity
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.preference_manage.Settings

import java.util.Timer
import java.util.TimerTask

import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashFragment : BaseFragment() {

    /**
     * Created through Koin for this fragment and handed to BaseFragment by getViewModel.
     */
    private val carRegisterViewModel: CarRegisterViewModel by viewModel()

    override fun getViewModel(): BaseViewModel {
        return carRegisterViewModel
    }

    override fun initView() {

        // TimerTask runs on a background thread, so the routing is posted to the main looper,
        // where navigation and startActivity run. The delay is 1000 ms; the timer runs once.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling from inside run lets the timer's thread end once this single task is
                // done.
                timer.cancel()
                Handler(Looper.getMainLooper()).post {
                    // A fragment left or rotated away meanwhile routes nothing; a recreated one
                    // waits again.
                    if (!isAdded) return@post
                    if (Settings.firstOpen) {
                        // The flag is cleared before navigating, so this screen takes the guide
                        // branch only while the flag is still set.
                        Settings.firstOpen = false
                        findNavController().navigate(SplashFragmentDirections.actionToGuide())
                    } else {
                        // Logged-in users are routed by verification state, and the screen stays
                        // up until the result arrives.
                        if (AccountInfoManager.isLogin()) {
                            // 登陆判断司机状态
                            checkDriverStatus()
                        } else {
                            startActivity(Intent(activity, LoginActivity::class.java))
                            // Finishing the host activity keeps Back from returning to the splash.
                            activity?.finish()
                        }
                    }
                }
            }
        }, 1000)
    }

    override fun getLayoutRes(): Int = R.layout.activity_splash

    /**
     * Starts a new fetch on each call and observes it with the fragment as owner.
     */
    fun checkDriverStatus() {
        carRegisterViewModel.fetchDriverVerifyStatus()
            .observe(this@SplashFragment, Observer {
                it?.run {
                    // A status of 0 routes by verification state; any other status logs out.
                    when (status) {
                        0 -> {
                            when (data?.res?.verifyStatus) {
                                DriverVerifyStatusEntity.DriverVerifyStatus.NO_VERIFY,
                                DriverVerifyStatusEntity.DriverVerifyStatus.FAILURE -> {
                                    // Unverified or failed drivers start registration at car
                                    // selection.
                                    findNavController().navigate(
                                        SplashFragmentDirections.actionToCarSelect1(
                                        )
                                    )
                                }
                                DriverVerifyStatusEntity.DriverVerifyStatus.SUBMIT,
                                DriverVerifyStatusEntity.DriverVerifyStatus.CHECK_ONE,
                                DriverVerifyStatusEntity.DriverVerifyStatus.CHECK_TWO -> {
                                    // Pending or in-review drivers go to the driver-check screen,
                                    // which receives the full response data.
                                    findNavController().navigate(SplashFragmentDirections.actionToDriverCheck1().apply {
                                        setDriverVerifyStatus(data)
                                    })
                                }
                                DriverVerifyStatusEntity.DriverVerifyStatus.VERIFY_SUCCESS -> {
                                    var accountInfo = AccountInfoManager.getAccountInfo()
                                    // The stored status changes only when the response has one; a
                                    // null truckid is saved as an empty text.
                                    data?.res?.status?.let { accountInfo?.status = it }
                                    accountInfo?.truckid = data?.res?.truckid ?: ""
                                    // Persisted before MainActivity starts, so that screen reads
                                    // the new values.
                                    AccountInfoManager.restoreAccountInfo(accountInfo)
                                    startActivity(Intent(activity, MainActivity::class.java))
                                    activity?.finish()
                                }
                                else -> {
                                    // Any other value, including a null verifyStatus, is routed
                                    // like an unverified driver.
                                    findNavController().navigate(
                                        SplashFragmentDirections.actionToCarSelect1(
                                        )
                                    )
                                }
                            }
                        }
                        else -> {
                            AccountInfoManager.logout(requireContext())
                        }
                    }
                } ?: let {
                    // A null result also logs out.
                    AccountInfoManager.logout(requireContext())
                }
            })


    }
}
