/*
 * Message states as string codes: 100 to 120 track sending progress, 0 and 1 track reading.
 */
package com.rennenex.delivery.activity.chat.type

enum class MessageStatusType(val status: String) {
    EDITING("100"),             // 编辑中
    SENDING("110"),             // 正在发送中
    DELIVERED("120"),           // (文字发送成功，文件上传成功&消息发送成功)
    UNREAD("0"),                // 未读
    READ("1")                   // 已读
}
