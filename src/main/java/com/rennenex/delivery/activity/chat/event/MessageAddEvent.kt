/*
 * Wraps one message entity to add, and flag defaults to true when omitted.
 */
package com.rennenex.delivery.activity.chat.event

import com.rennenex.delivery.database.entity.OrderRoomMessageEntity

data class MessageAddEvent(val data: OrderRoomMessageEntity, val flag: Boolean = true)
