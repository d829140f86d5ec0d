/*
 * Holds the sender of a chat message as strings and maps its type string to a UserType.
 */
package com.rennenex.delivery.activity.chat.entity

import android.text.TextUtils
import com.rennenex.delivery.activity.chat.type.UserType

data class ChatParamsSendUserEntity(
    val fromid : String = "",
    val fromtype : String = "",
    val fromname : String = "",
    val fromavatar : String = ""
) {

    /**
     * Checks every UserType against fromtype; if several match, the last declared wins, and if
     * none matches it returns UNKNOW.
     */
    fun getUserType() : UserType {
        return UserType.values().lastOrNull { TextUtils.equals(it.type, fromtype) } ?: UserType.UNKNOW
    }
}
