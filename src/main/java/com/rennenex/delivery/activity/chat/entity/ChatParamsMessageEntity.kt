/*
 * Carries one chat message's fields as strings, with defaults so callers need only supply msgtype
 * and message.
 */
package com.rennenex.delivery.activity.chat.entity

import android.text.TextUtils
import com.rennenex.delivery.activity.chat.type.MessageType

data class ChatParamsMessageEntity(

    val orderid: String = "",
    val msgtype: String,
    val message: String,
    var path: String = "",
    val cachePath: String = "",
    val filesize: String = "",
    val timelength: String = "0",
    val guid: String = "",
    val postdate: String = "",
    val reader: List<ChatParamsMessageReaderEntity> = ArrayList(),
    val filetime: String = "0"
) {

    /**
     * Recomputed on every read by matching msgtype against each MessageType's type; lastOrNull
     * lets a later constant win when two share a type, and an unmatched msgtype falls back to
     * TEXT.
     */
    val messageType: MessageType
        get() = MessageType.values().lastOrNull { TextUtils.equals(it.type, msgtype) }
            ?: MessageType.TEXT

}
