/*
 * Immutable value carrying a whole list of message entities together.
 */
package com.rennenex.delivery.activity.chat.event

import com.rennenex.delivery.database.entity.OrderRoomMessageEntity

data class MessageListEvent(val list: List<OrderRoomMessageEntity>)
