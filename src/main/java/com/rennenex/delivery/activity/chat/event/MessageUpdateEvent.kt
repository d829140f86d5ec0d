/*
 * Immutable value carrying one message entity for an update.
 */
package com.rennenex.delivery.activity.chat.event

import com.rennenex.delivery.database.entity.OrderRoomMessageEntity

data class MessageUpdateEvent(val data: OrderRoomMessageEntity)
