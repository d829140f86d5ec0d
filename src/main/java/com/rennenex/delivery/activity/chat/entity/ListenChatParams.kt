/*
 * Gathers the fields of one chat event: sender, message, message list, read entries and counts.
 * Every field has a default, so an instance can be built empty and filled in later.
 */
package com.rennenex.delivery.activity.chat.entity

import com.rennenex.delivery.activity.chat.type.ChatType
import com.rennenex.delivery.activity.chat.type.MessageStatusType

/**
 * Defaults to a received, unread chat. Counts are kept as strings, and each instance gets its own
 * empty lists.
 */
data class ListenChatParams (
    var type: String = "",
    var chatType: ChatType = ChatType.RECEIVE,
    var chatStatus: MessageStatusType = MessageStatusType.UNREAD,
    var orderid: String = "",
    var total: String = "",
    var from: ChatParamsSendUserEntity? = null,
    var msg: ChatParamsMessageEntity? = null,
    var msglist: List<ChatParamsMessageListEntity> = ArrayList(),
    var inroom: String = "",
    var unreadtotal: String = "",
    var read: List<ChatParamsMessageReadEntity> = ArrayList()
)
