/*
 * Holds the receiving side of a chat message as strings, each empty when not given.
 */
package com.rennenex.delivery.activity.chat.entity

data class ChatParamsMessageReaderEntity(
    val status : String = "",
    val receiveid : String = "",
    val receivetype : String = "",
    val receivename : String = "",
    val receiveavatar : String = ""
)
