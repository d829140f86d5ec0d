/*
 * Holds an order's fee breakdown as key/text items plus a total money string.
 */
package com.rennenex.delivery.entity

data class OrderFeeInfoEntity(
    val list: List<OrderFeeInfoItem>? = null,
    val money: String? = null
) {
    data class OrderFeeInfoItem(
        var key: String? = null,
        var text: String? = null,
    )
}
