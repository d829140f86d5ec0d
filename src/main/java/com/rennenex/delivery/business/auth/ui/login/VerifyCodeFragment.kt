/*
 * Drives the SMS-code login screen: it shows the target phone number, runs a 60-second resend
 * countdown, collects a six-cell code through VerificationCodeAdapter and sends the code to
 * VerifyCodeViewModel.verifyCodeLogin. The login result is stored through AccountInfoManager, and
 * its verifyStatus decides whether MainActivity or CarRegisterActivity opens. mHandleErrorType is
 * set before each request so handleError knows which call failed. canGetVCode gates the resend
 * button and is opened only when the timer finishes.
 */
package com.rennenex.delivery.business.auth.ui.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.business.auth.carregister.CarRegisterActivity
import com.rennenex.delivery.business.auth.ui.login.verification_code.VerificationCodeAdapter
import com.rennenex.delivery.business.auth.ui.login.verification_code.VerificationCodeEntity
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.entity.DriverVerifyStatusEntity
import com.rennenex.delivery.ext.errorToast
import com.rennenex.delivery.ext.successToast
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.push.JPushUtil
import org.koin.androidx.viewmodel.ext.android.viewModel

class VerifyCodeFragment : BaseFragment() {

    internal val verifyCodeViewModel: VerifyCodeViewModel by viewModel()

    /**
     * Arguments are read once, on first use; a missing bundle becomes an empty one, so fromBundle
     * never gets null.
     */
    internal val verifyCodeArgs: VerifyCodeFragmentArgs by lazy {
        VerifyCodeFragmentArgs.fromBundle(arguments ?: Bundle())
    }

    override fun getViewModel() = verifyCodeViewModel

    override fun getLayoutRes() = R.layout.vertify_code_fragment

    private lateinit var mVerificationCodeAdapter: VerificationCodeAdapter
    /**
     * Passed to the adapter as its completion callback; whatever string the adapter hands back
     * goes straight to fetchCheckVerifyCode.
     */
    private var onInputComplete: (String) -> Unit = {
        fetchCheckVerifyCode(it)
    }

    override fun initView() {
        requireView().findViewById<AppCompatTextView>(R.id.tvSubTitleLabel)?.apply {
            text = "已发送至+86 ${verifyCodeArgs.mobilePhone}"
        }
        // The countdown starts as soon as the view is built, so resend stays locked for the first
        // 60 seconds.
        setCountDownTimer()

        requireView().findViewById<AppCompatButton>(R.id.btnVerifyCode).setOnClickListener {
            // canGetVCode is false until a countdown finishes, so taps during the countdown do
            // nothing; type 1 tells handleError to leave the typed digits alone.
            if (canGetVCode) {
                mHandleErrorType = 1
                verifyCodeViewModel.getVerifyCode(verifyCodeArgs.mobilePhone)
                    .observe(this, Observer {
                        // Each emitted result restarts the countdown and closes the resend gate
                        // again.
                        setCountDownTimer()
                        successToast("验证码已重新发送")
                        canGetVCode = false
                    })
            }

        }

        // Six empty entities give six input cells, matching the six spans of the grid below so
        // they sit in one row.
        val initData = mutableListOf(
            VerificationCodeEntity(),
            VerificationCodeEntity(),
            VerificationCodeEntity(),
            VerificationCodeEntity(),
            VerificationCodeEntity(),
            VerificationCodeEntity()
        )
        mVerificationCodeAdapter = VerificationCodeAdapter(initData, onInputComplete)

        requireView().findViewById<RecyclerView>(R.id.verifyCodeInputView).apply {
            layoutManager = StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL)
        }
        requireView().findViewById<RecyclerView>(R.id.verifyCodeInputView).apply {
            adapter = mVerificationCodeAdapter
        }
        mVerificationCodeAdapter.emptyInput()

        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard's current visibility rather than setting a fixed
        // state.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun fetchCheckVerifyCode(code: String) {
        // Type 2 marks a login request, so a failure empties the code cells for a fresh entry.
        mHandleErrorType = 2
        verifyCodeViewModel.verifyCodeLogin(
            verifyCodeArgs.mobilePhone,
            code,
            JPushUtil.getDeviceId(activity)
        ).observe(this, Observer {
            // A null result only shows a failure toast; nothing is stored and no screen opens.
            if (it == null) {
                errorToast("验证码登录失败")
            } else {
                // Account info is saved before any screen is started.
                AccountInfoManager.restoreAccountInfo(it)
                // 在这里判断 是否 审核
                when (it.verifyStatus) {
                    // NO_VERIFY and any unlisted status open registration at AUTH_0; FAILURE,
                    // SUBMIT, CHECK_ONE and CHECK_TWO open AUTH_4; only VERIFY_SUCCESS reaches
                    // MainActivity.
                    DriverVerifyStatusEntity.DriverVerifyStatus.NO_VERIFY -> goCarRegisterActivity(
                        CarRegisterActivity.AUTH_0
                    )
                    DriverVerifyStatusEntity.DriverVerifyStatus.VERIFY_SUCCESS -> {
                        startActivity(Intent(requireContext(), MainActivity::class.java))
                        // Finishing the host activity keeps Back from returning to the login flow.
                        activity?.finish()
                    }
                    DriverVerifyStatusEntity.DriverVerifyStatus.FAILURE, DriverVerifyStatusEntity.DriverVerifyStatus.SUBMIT, DriverVerifyStatusEntity.DriverVerifyStatus.CHECK_ONE, DriverVerifyStatusEntity.DriverVerifyStatus.CHECK_TWO -> goCarRegisterActivity(
                        CarRegisterActivity.AUTH_4
                    )
                    else -> goCarRegisterActivity(CarRegisterActivity.AUTH_0)
                }
            }
        })
    }

    /**
     * Resend gate: starts false and becomes true only in the timer's onFinish.
     */
    private var canGetVCode = false

    /**
     * Held so onDestroyView can cancel the running countdown.
     */
    private var countDownTimer: CountDownTimer? = null

    internal fun setCountDownTimer() {
        requireView().findViewById<AppCompatButton>(R.id.btnVerifyCode).setTextColor(Color.parseColor("#9E9EA6"))
        // 60,000 ms in total with a 1,000 ms tick; with 59,400 ms left the label shows 59 because
        // the division truncates.
        countDownTimer = object : CountDownTimer(1 * 60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (requireView().findViewById<AppCompatButton>(R.id.btnVerifyCode) == null) {
                    return
                }
                requireView().findViewById<AppCompatButton>(R.id.btnVerifyCode).text =
                    "${millisUntilFinished / 1000}秒后重新获取"
            }

            override fun onFinish() {
                if (requireView().findViewById<AppCompatButton>(R.id.btnVerifyCode) == null) {
                    return
                }
                requireView().findViewById<AppCompatButton>(R.id.btnVerifyCode).setTextColor(Color.parseColor("#F34105"))
                requireView().findViewById<AppCompatButton>(R.id.btnVerifyCode).text = "重新获取"
                canGetVCode = true
            }
        }.start()
    }

    override fun onDestroyView() {
        // The countdown writes to this view, so it stops with it; a new view starts its own.
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * 重写父类错误处理
     */
    internal var mHandleErrorType: Int = 0
    /**
     * Base handling runs first; only a failed login (type 2) clears the cells, and the type is
     * reset to 0 for the next request.
     */
    override fun handleError() {
        super.handleError()
        if (mHandleErrorType == 2) {
            // 验证码 清空所有输入框数据
            mVerificationCodeAdapter.emptyInput()
        }
        mHandleErrorType = 0
    }

    private fun goCarRegisterActivity(index: Int) {
        val intent = Intent(
            requireContext(),
            CarRegisterActivity::class.java
        )
        // The step index travels under the extra key "index", and the host activity is finished
        // afterwards.
        intent.putExtra("index", index)
        startActivity(intent)
        activity?.finish()
    }
}
