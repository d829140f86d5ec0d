/*
 * Wraps LoginRepository calls for the code screen, each exposed as an observable result through
 * BaseViewModel's emit or emitInfo.
 */
package com.rennenex.delivery.business.auth.ui.login

import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.repos.LoginRepository
import com.rennenex.delivery.utils.Logger

class VerifyCodeViewModel(private val loginRepository: LoginRepository) : BaseViewModel() {


    fun getVerifyCode(phone: String) = emit {
        loginRepository.getVerifyCode(phone)
    }

    /**
     * The fragment treats a null value from this call as a failed login.
     */
    fun verifyCodeLogin(phone: String, code: String, id: String) = emitInfo {
        Logger.INS.d("注册id", id)
        loginRepository.verifyCodeLogin(phone, code, id)
    }

}
