/*
 * One wallet entry's date, amount and info strings as list item type 1, versus month rows' 0.
 */
package com.rennenex.delivery.business.wallet.model

import com.chad.library.adapter.base.entity.MultiItemEntity

//单个钱包数据
data class WalletSingleModel(var dateStr :String,var money :String,var info :String): MultiItemEntity {
    override val itemType: Int get() = 1
}
