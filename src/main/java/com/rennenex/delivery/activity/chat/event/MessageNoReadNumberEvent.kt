/*
 * Immutable value carrying a single count of unread messages as an Int.
 */
package com.rennenex.delivery.activity.chat.event

data class MessageNoReadNumberEvent(val number: Int)
