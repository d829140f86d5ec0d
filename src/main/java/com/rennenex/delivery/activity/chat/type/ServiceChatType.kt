/*
 * Message kinds exchanged with the chat service, each with its string code in type:
 * authentication, sending, receiving and its acknowledgement, room entry, totals and read flags.
 */
package com.rennenex.delivery.activity.chat.type

enum class ServiceChatType(val type: String) {
    ID_AUTH("id_auth"),                     // ID验证/获取未读消息
    SEND_MSG("send_msg"),                   // 发送消息
    RECEIVE_MSG("receive_msg"),             // 接收消息
    RECEIVED_MSG("received_msg"),           // 接收消息的反馈消息
    IN_OUT_ROOM("in_out_room"),             // 进出聊天室
    RECEIVE_MSG_TOTAL("receive_msg_total"), // 所有总的消息数量
    READ_FLAG("read_flag"),                 // 已读标志
    UNKNOWN("unknown")
}
