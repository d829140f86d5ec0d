/*
 * Records a message guid and its read time, both defaulting to empty strings.
 */
package com.rennenex.delivery.activity.chat.entity

data class ChatParamsMessageReadEntity(
    val guid: String = "",
    val readtime: String = ""
)
