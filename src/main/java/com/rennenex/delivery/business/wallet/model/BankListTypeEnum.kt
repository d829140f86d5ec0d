package com.rennenex.delivery.business.wallet.model

/**
 *  <p><b>包名:</b> com.rennenex.delivery.business.wallet.model </p>
 *  <p><b>文件:</b> BankListTypeEnum </p>
 *  <p><b>描述:</b>数据类型 枚举 </p>
 */
enum class BankListTypeEnum{
    /**
     * type 0 银行list
     */
    BANK_TYPE,

    /**
     * type 1 添加银行
     */
    ADD_BANK_TYPE
}
