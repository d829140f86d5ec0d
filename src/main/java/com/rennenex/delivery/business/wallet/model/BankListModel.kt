/*
 * A bank list entry, whose item type is BANK_TYPE's ordinal, so 0.
 */
package com.rennenex.delivery.business.wallet.model

class BankListModel : BankListMultipleModel(BankListTypeEnum.BANK_TYPE){

}
