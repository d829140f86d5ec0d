/*
 * Holds two mutable strings that default to empty, giving a no-argument constructor.
 */
package com.rennenex.delivery.common.entity

data class CommonParamsEntity(
    var str1: String = "",
    var str2: String = "",
)
