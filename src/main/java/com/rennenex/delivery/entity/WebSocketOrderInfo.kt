/*
 * Order payload carried in a WebSocket message: order id, status, title, navigation, coordinates
 * as strings, wait times, address and points.
 */
package com.rennenex.delivery.entity

data class WebSocketOrderInfo(
    val flag: Int? = null,
    val status: String? = null,
    val orderid: String? = null,
    val title: String? = null,
    val navigation: String? = null,
    //定位信息
    val lot: String? = null,
    val lat: String? = null,
    //等待时间
    val waittime: String? = null,
    val force_time: String? = null,// 自动接单等待时间
    val address: String? = null,
    val points: String =""
)
