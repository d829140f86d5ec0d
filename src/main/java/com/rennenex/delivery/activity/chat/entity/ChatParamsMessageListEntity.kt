/*
 * Pairs a sender with a message; both are nullable and start null.
 */
package com.rennenex.delivery.activity.chat.entity

data class ChatParamsMessageListEntity(
    var from: ChatParamsSendUserEntity? = null,
    var msg: ChatParamsMessageEntity? = null
)
