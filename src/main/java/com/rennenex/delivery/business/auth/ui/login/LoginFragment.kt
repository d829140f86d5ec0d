/*
 * Login entry screen. initView wires the verify-code button and turns the two bracketed titles in
 * the agreement sentence into styled, clickable spans that open web pages. It also stops the
 * background and socket services. Tapping the button sends onClick through the navigation graph to
 * the phone-verification step, and openWebView hands links to DiduWebActivity only while the
 * fragment is attached.
 */
package com.rennenex.delivery.business.auth.ui.login

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.navigation.findNavController

import com.rennenex.delivery.R
import com.rennenex.delivery.api.WEB_AGREEMENT_NEW
import com.rennenex.delivery.api.WEB_PRIVACY_NEW
import com.rennenex.delivery.business.auth.LoginFragmentDirections
import com.rennenex.delivery.business.web.DiduWebActivity
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.service.BackgroundService
import com.rennenex.delivery.service.WebSocketService
import com.rennenex.delivery.utils.SpannableStringUtil

import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance() = LoginFragment()
    }

    private val loginViewModel: LoginViewModel by viewModel()

    override fun getLayoutRes(): Int = R.layout.login_fragment

    override fun getViewModel(): BaseViewModel = loginViewModel

    override fun initView() {
        // The fragment itself is the listener, so onClick must handle this button's id.
        requireView().findViewById<AppCompatButton>(R.id.btnVerifyCode)?.setOnClickListener(this)

        // Each first(...) call selects the span of that literal text, and the size, color and
        // onClick calls that follow apply to it. Both click handlers are passed the agreement
        // checkbox view.
        SpannableStringUtil(requireActivity(), "我已阅读并同意《云帆安全协议》和《隐私政策》")
            .first("云帆安全协议").size(12).textColor(R.color.color_565663).onClick(requireView().findViewById<AppCompatCheckBox>(R.id.cbAgreement)) {
                openWebView(WEB_AGREEMENT_NEW)
            }.first("隐私政策").size(12).textColor(R.color.colorPrimary)
            .onClick(requireView().findViewById<AppCompatCheckBox>(R.id.cbAgreement)) {
                openWebView(WEB_PRIVACY_NEW)
            }
        // Stopping both services whenever this screen is set up ends any running instance of
        // either one.
        requireActivity().stopService(Intent(requireContext(), BackgroundService::class.java))
        requireActivity().stopService(Intent(requireContext(), WebSocketService::class.java))
    }

    private fun openWebView(url: String) {
        // activity is null once the fragment is detached, and then the link is ignored.
        activity?.let {
            DiduWebActivity.openWebActivity(it, url)
        }
    }

    override fun onClick(v: View?) {
        // A null view or any other id falls through and does nothing.
        when (v?.id) {
            R.id.btnVerifyCode -> {
                val action = LoginFragmentDirections.actionLoginToVerifyPhoneFragment()
                v.findNavController().navigate(action)
            }
        }
    }

}
