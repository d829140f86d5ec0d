/*
 * Builds navigation directions for the login screen. One returns the actionVerifyPhone action with
 * no arguments; the other reuses VerifyPhoneCodeFragmentDirections.actionVerifyCode and sets the
 * given phone as its mobilePhone argument.
 */
package com.rennenex.delivery.business.auth

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.rennenex.delivery.R
import com.rennenex.delivery.business.auth.ui.login.VerifyPhoneCodeFragmentDirections

class LoginFragmentDirections private constructor() {
    companion object {
        fun actionLoginToVerifyPhoneFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.actionVerifyPhone)

        fun actionLoginToVerifyFragment(phone: String): NavDirections =
            VerifyPhoneCodeFragmentDirections.actionVerifyCode().setMobilePhone(phone)
    }


}
