/*
 * Exposes the account page's data by wrapping the repository's user-info call with the base
 * class's emitInfo, which returns observable LiveData.
 */
package com.rennenex.delivery.business.account

import androidx.lifecycle.LiveData

import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.AboutUserEntity
import com.rennenex.delivery.repos.AccountRepository

class AccountViewModel(private val accountRepository: AccountRepository) : BaseViewModel() {
    fun fetchUserList(): LiveData<AboutUserEntity?> = emitInfo {
        accountRepository.userInfoList()
    }
}
