/*
 * One month's summary, income and expense strings as list item type 0, versus WalletSingleModel's
 * 1.
 */
package com.rennenex.delivery.business.wallet.model

import com.chad.library.adapter.base.entity.MultiItemEntity

//月数据
data class WalletMonthSummayModel(var monthDate :String,var summary :String,var input: String,var export: String) : MultiItemEntity {
    override val itemType: Int get() = 0
}
