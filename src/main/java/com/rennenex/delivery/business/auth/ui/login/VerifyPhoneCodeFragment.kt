/*
 * Asks for a phone number, checks it, and requests a verification code before moving to the
 * code-entry screen. A tap on btnPhone first asks for runtime permissions through
 * getRXPermissions. Only when all are granted does fetchVerifyCode run. That method validates the
 * number and the agreement checkbox, then observes the view model's request and navigates with the
 * phone as an argument. The isClickAble flag is shared by these steps: the tap clears it, and each
 * exit path sets it again.
 */
package com.rennenex.delivery.business.auth.ui.login

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.rennenex.delivery.R
import com.rennenex.delivery.api.WEB_AGREEMENT_NEW
import com.rennenex.delivery.api.WEB_PRIVACY_NEW
import com.rennenex.delivery.business.auth.LoginFragmentDirections
import com.rennenex.delivery.business.web.DiduWebActivity
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.ext.errorToast
import com.rennenex.delivery.ext.isMobilePhoneNumber
import com.rennenex.delivery.ext.successToast
import com.rennenex.delivery.utils.PhoneInputFilter
import com.rennenex.delivery.utils.SpannableStringUtil
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.functions.Consumer
import org.koin.androidx.viewmodel.ext.android.viewModel

class VerifyPhoneCodeFragment : BaseFragment() {
    private val verifyCodeViewModel: VerifyCodeViewModel by viewModel()
    /**
     * Re-entry guard for btnPhone. It is toggled rather than assigned, so every path that clears
     * it must be matched by exactly one path that restores it.
     */
    var isClickAble = true

    override fun getViewModel(): BaseViewModel = verifyCodeViewModel

    override fun getLayoutRes(): Int = R.layout.vertify_mobile_code_fragment

    override fun initView() {
        // Limits input to 13 characters. Spaces are allowed because fetchVerifyCode strips them
        // before validating.
        requireView().findViewById<AppCompatEditText>(R.id.etPhone)?.filters =
            arrayOf(InputFilter.LengthFilter(13), PhoneInputFilter())

        requireView().findViewById<AppCompatButton>(R.id.btnPhone)?.setOnClickListener {
            if (isClickAble) {
                // Set to false here and restored by fetchVerifyCode's early returns, its observer,
                // or the permission-denied branch.
                isClickAble = !isClickAble
                getRXPermissions(it)
            }
        }

        requireView().findViewById<AppCompatButton>(R.id.btnVerifyCode)?.setOnClickListener {
            // Simply pops the back stack; it does not check the code.
            it.findNavController().popBackStack()
        }

        // Builds the checkbox label with two styled, clickable phrases. Each phrase opens its own
        // web page, and the finished text is assigned to the checkbox.
        SpannableStringUtil(requireActivity(), "我已阅读并同意滴渡安全协议和隐私政策")
            .first("滴渡安全协议").size(12).textColor(R.color.color_565663)
            .onClick(requireView().findViewById<AppCompatCheckBox>(R.id.cbAgreement)) {
                openWebView(WEB_AGREEMENT_NEW)
            }
            .first("隐私政策").size(12).textColor(R.color.colorPrimary)
            .onClick(requireView().findViewById<AppCompatCheckBox>(R.id.cbAgreement)) {
                openWebView(WEB_PRIVACY_NEW)
            }.let {
                requireView().findViewById<AppCompatCheckBox>(R.id.cbAgreement).text = it
            }
    }

    private fun openWebView(url: String) {
        // If the fragment is detached, activity is null and nothing opens.
        activity?.also { context ->
            DiduWebActivity.openWebActivity(context, url)
        }
    }

    fun fetchVerifyCode(view: View) {
        // The entered text is read with spaces removed, so formatted input is checked as bare
        // digits.
        val phone = requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString()
            .replace(" ", "").trim()
        if (!phone.isMobilePhoneNumber()) {
            errorToast("请输入正确的手机号")
            // Restores the guard so the user can correct the number and tap again.
            isClickAble = !isClickAble
            return
        }
        var isReadAgreement=requireView().findViewById<AppCompatCheckBox>(R.id.cbAgreement).isChecked
        if (!isReadAgreement) {
            errorToast("请勾选滴渡安全协议和隐私政策")
            // Hides the keyboard so the error and the checkbox are not covered.
            val inputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val decorView = requireActivity().window.peekDecorView()
            // peekDecorView may return null before the window's decor exists, so hiding is skipped
            // in that case.
            if (decorView != null) {
                inputMethodManager.hideSoftInputFromWindow(
                    decorView.windowToken,
                    0
                )
            }
            isClickAble = !isClickAble
            return
        }
        // The fragment is the lifecycle owner. On emission, the code shows a success toast,
        // navigates with the cleaned phone number, and re-enables the button.
        verifyCodeViewModel.getVerifyCode(phone)
            .observe(this, Observer {
                successToast("验证码已发送")
                view.findNavController()
                    .navigate(LoginFragmentDirections.actionLoginToVerifyFragment(phone))
                isClickAble = !isClickAble
            })
    }

    // 使用权限库检测一个权限列表，然后分发结果给你的回调
    private fun getRXPermissions(view: View) {
        // RxPermissions emits true only when all four permissions are granted; one denial yields
        // false.
        RxPermissions(this)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .subscribe(Consumer<Boolean> {
                if (it) {
                    fetchVerifyCode(view)
                } else {
                    // On denial, a dialog explains the need and offers a button that calls
                    // gotoSettings.
                    val builder = AlertDialog.Builder(this.requireContext())
                    builder.let {
                        with(it) {
                            setIcon(R.mipmap.ic_launcher)
                            setTitle("提示")
                            setMessage("我们需要存储权限存储本此请求的cookie；需要获取电话权限得到您的设备识别码用来推送重要通知！")
                            setPositiveButton("去开启") { _, _ ->
                                gotoSettings()
                            }
                        }
                    }
                    val alertDialog = builder.show()
                    // The dialog cannot be dismissed by tapping outside it.
                    alertDialog.setCanceledOnTouchOutside(false)
                    // Re-enables the button so the user can retry after changing permissions.
                    isClickAble = !isClickAble
                }
            })

    }
}
