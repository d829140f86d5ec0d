/*
 * Multi-type list adapter for bank rows, which chooses each row's layout from the item's type key.
 */
package com.rennenex.delivery.business.wallet.bank.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.R
import com.rennenex.delivery.business.wallet.model.BankListMultipleModel
import com.rennenex.delivery.business.wallet.model.BankListTypeEnum

class BankListAdapter : BaseMultiItemQuickAdapter<BankListMultipleModel, BaseViewHolder>() {
    init {
        // The enum ordinals are the type keys, so reordering the BankListTypeEnum constants
        // changes which layout each key selects.
        addItemType(BankListTypeEnum.BANK_TYPE.ordinal, R.layout.item_bank_list)
        addItemType(BankListTypeEnum.ADD_BANK_TYPE.ordinal, R.layout.item_bank_list_add)
    }

    /**
     * The library calls this for each bound row, after picking the layout registered for that
     * row's type.
     */
    override fun convert(holder: BaseViewHolder, item: BankListMultipleModel) {
    }
}
