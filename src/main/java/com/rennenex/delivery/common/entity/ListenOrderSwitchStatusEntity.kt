/*
 * Holds two read-only strings that default to empty, giving a no-argument constructor.
 */
package com.rennenex.delivery.common.entity

data class ListenOrderSwitchStatusEntity(
    val status: String = "",
    val statustext: String = ""
)
