/*
 * View model with no members of its own, keeping only the injected LoginRepository.
 */
package com.rennenex.delivery.business.auth.ui.login

import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.repos.LoginRepository

class LoginViewModel(private val loginRepository: LoginRepository):BaseViewModel() {


}
