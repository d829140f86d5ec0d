/*
 * Bundles one database request: an intent type picking the operation, plus an optional received or
 * sent message, sender, file, ids and id lists; any field left unset stays null or empty.
 */
package com.rennenex.delivery.activity.chat.entity

import com.rennenex.delivery.activity.chat.type.DatabaseOptionIntentType
import com.rennenex.delivery.database.entity.OrderRoomMessageEntity

data class DatabaseOptionEntity(
    val intent: DatabaseOptionIntentType,
    val messageObjectReceive: ListenChatParams? = null,
    val messageObjectSend: OrderRoomMessageEntity? = null,
    val userInfo: ChatParamsSendUserEntity? = null,
    val file : FileEntity? = null,
    val oid: String = "",
    val guid: String = "",
    val uid: String = "",
    val stringList: List<String> = listOf(),
    val longList: List<Long> = listOf()
)
