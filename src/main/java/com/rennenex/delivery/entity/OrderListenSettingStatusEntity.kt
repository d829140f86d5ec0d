/*
 * Holds an order-listen setting's status and its cities; every field is nullable and defaults to
 * null.
 */
package com.rennenex.delivery.entity

data class OrderListenSettingStatusEntity(
    val citys: List<CityEntity>? = null,
    val did: String? = null,
    val id: String? = null,
    val postdate: String? = null,
    val status: String? = null,
    val title: String? = null
)
