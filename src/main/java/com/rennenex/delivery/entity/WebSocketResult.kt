/*
 * Generic WebSocket message envelope holding msg, status, type and a typed result; serverType maps
 * the type string onto a ServiceOrderType.
 */
package com.rennenex.delivery.entity

import android.text.TextUtils

data class WebSocketResult<T>(var msg: String? = null,
                              var result: T? = null,
                              var status: Int? = null,
                              var type: String? = null) {

    val serverType: ListenOrderParams.ServiceOrderType
        get() {
            // Takes the last constant whose type equals this type; TextUtils.equals counts two
            // nulls as equal, and no match falls back to UNKNOWN.
            ListenOrderParams.ServiceOrderType.values().findLast {
                TextUtils.equals(it.type, type)
            }?.let {
                return it
            }
            return ListenOrderParams.ServiceOrderType.UNKNOWN
        }
}
