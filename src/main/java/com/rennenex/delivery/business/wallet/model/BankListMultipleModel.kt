package com.rennenex.delivery.business.wallet.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *  <p><b>包名:</b> com.rennenex.delivery.business.wallet.model </p>
 *  <p><b>文件:</b> BankListMultipleModel </p>
 *  <p><b>描述:</b>多布局 数据实体 </p>
 */
open class BankListMultipleModel(val bankType: BankListTypeEnum): MultiItemEntity{
    /**
     * Item type is the enum ordinal, so reordering BankListTypeEnum changes every type.
     */
    override val itemType: Int
        get() = bankType.ordinal
}
