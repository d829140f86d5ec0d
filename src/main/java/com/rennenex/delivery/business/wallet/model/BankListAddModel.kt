/*
 * Marks the add-bank list entry, whose item type is ADD_BANK_TYPE's ordinal, 1.
 */
package com.rennenex.delivery.business.wallet.model

class BankListAddModel : BankListMultipleModel(BankListTypeEnum.ADD_BANK_TYPE)
