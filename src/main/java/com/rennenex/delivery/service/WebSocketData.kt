/*
 * Data holder pairing an optional order message type with optional order info.
 */
package com.rennenex.delivery.service

import com.rennenex.delivery.entity.ListenOrderParams
import com.rennenex.delivery.entity.WebSocketOrderInfo

data class WebSocketData(val type: ListenOrderParams.ServiceOrderType? = null, val info: WebSocketOrderInfo? = null)
