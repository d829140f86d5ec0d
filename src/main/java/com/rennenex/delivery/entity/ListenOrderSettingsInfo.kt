/*
 * Holds three string settings fields, each defaulting to empty text.
 */
package com.rennenex.delivery.entity

data class ListenOrderSettingsInfo(
    var listarea: String = "",
    var title: String = "",
    var status: String = ""
)
