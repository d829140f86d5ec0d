/*
 * Wraps a nullable list of contacts, which stays null when no list is supplied.
 */
package com.rennenex.delivery.adapter.entity

data class OrderSafeContactsListEntity(
    val list: List<OrderSafeContactsEntity>? = null
)
