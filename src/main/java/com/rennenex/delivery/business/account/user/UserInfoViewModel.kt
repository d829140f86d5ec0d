/*
 * Wraps each AccountRepository call in the inherited emitInfo builder and returns its result for
 * the fragment to observe; the view model holds no state beyond the injected repository.
 */
package com.rennenex.delivery.business.account.user

import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.AboutSettingEntity
import com.rennenex.delivery.repos.AccountRepository

class UserInfoViewModel(private val accountRepository: AccountRepository) : BaseViewModel() {

    fun uploadAvatar(avatar: String) = emitInfo {
        accountRepository.uploadAvatar(avatar)
    }

    fun updateUserName(name: String) = emitInfo {
        accountRepository.updateUserName(name)
    }

    fun fetchSetting() = emitInfo<AboutSettingEntity?>() {
        accountRepository.userSetting()
    }
}
