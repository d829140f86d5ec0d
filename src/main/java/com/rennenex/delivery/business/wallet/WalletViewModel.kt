/*
 * Produces the wallet list that WalletListFragment observes. A fetch launches a coroutine on the
 * IO dispatcher, waits 3000 ms, and posts a fixed list that mixes month-summary and single-entry
 * items to moneyListResource.
 */
package com.rennenex.delivery.business.wallet

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.rennenex.delivery.business.wallet.model.WalletEnum
import com.rennenex.delivery.business.wallet.model.WalletMonthSummayModel
import com.rennenex.delivery.business.wallet.model.WalletSingleModel
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.repos.WalletRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WalletViewModel(private val repo: WalletRepository) : BaseViewModel() {


    /**
     * Written from a background coroutine, hence postValue; observers receive only the latest
     * posted list.
     */
    val moneyListResource = MutableLiveData<List<MultiItemEntity>>()


    //按照类型请求钱包数据
    fun fetchMoneyListByType(walletType: WalletEnum) {
        // Scoped to the ViewModel, so clearing it cancels the fetch; each call launches its own
        // coroutine and posts its own list.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                delay(3000)

                // Order is display order: each month-summary item comes before the single entries
                // of that month.
                moneyListResource.postValue(
                    mutableListOf(
                        WalletMonthSummayModel("2020年11月", "1839.23", "15999.33", "14160.1"),
                        WalletSingleModel("11月23日", "+1237.33", "订单尾号232 车费入账"),
                        WalletSingleModel("11月18日", "+2237.33", "订单尾号232 车费入账"),
                        WalletSingleModel("11月16日", "-8888.88", "提现"),
                        WalletSingleModel("11月8日", "+88.88", "平台奖励"),
                        WalletMonthSummayModel("2020年10月", "1839.23", "15999.33", "14160.1"),
                        WalletSingleModel("10月23日", "+1237.33", "订单尾号232 车费入账")
                    )
                )
            } catch (e: Exception) {
                // Any exception posts an empty list, which the fragment's observer ignores.
                moneyListResource.postValue(arrayListOf())
            }
        }
    }
}
