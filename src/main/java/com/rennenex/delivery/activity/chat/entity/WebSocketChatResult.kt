/*
 * Wraps a status, message, type string, timestamp and generic result payload, all nullable and
 * mutable, and resolves the type string to a chat type.
 */
package com.rennenex.delivery.activity.chat.entity

import android.text.TextUtils
import com.rennenex.delivery.activity.chat.type.ServiceChatType

data class WebSocketChatResult<T>(var status: Int? = null,
                                  var msg: String? = null,
                                  var type: String? = null,
                                  var timestamp: String? = null,
                                  var result: T? = null) {
    val serverType: ServiceChatType get() {
        // The last enum entry whose type equals this one wins, and no match gives UNKNOWN.
        return ServiceChatType.values().findLast { TextUtils.equals(it.type, type) } ?: ServiceChatType.UNKNOWN
    }
}
