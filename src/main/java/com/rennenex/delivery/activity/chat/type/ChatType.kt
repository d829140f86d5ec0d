/*
 * Marks a message as sent or received by an integer flag.
 */
package com.rennenex.delivery.activity.chat.type

enum class ChatType(val flag: Int) {
    // SEND:发送消息;RECEIVE:接收消息
    SEND(0), RECEIVE(1)
}
