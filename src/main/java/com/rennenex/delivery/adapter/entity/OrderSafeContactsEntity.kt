/*
 * Holds one contact's icon, title, name, mobile and type as plain strings, each defaulting to
 * empty.
 */
package com.rennenex.delivery.adapter.entity

data class OrderSafeContactsEntity(
    val icon: String = "",
    val title: String = "",
    val name: String = "",
    val mobile: String = "",
    val type: String = ""
)
