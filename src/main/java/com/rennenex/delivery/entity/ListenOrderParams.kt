/*
 * Holds one location or order report as string fields, with a nested enum that pairs each
 * notification constant with its wire string in the type property. Defaults are filled in when an
 * instance is built: truckid comes from the stored account info, or is empty if there is none.
 */
package com.rennenex.delivery.entity

import com.rennenex.delivery.preference_manage.AccountInfoManager
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The time default is formatted as yyyy-MM-dd HH:mm:ss when the object is built, not when it is
 * sent. copy() keeps that value unless time is passed again.
 */
data class ListenOrderParams(
    var timestamp: String = "",
    var type: String = "",
    var coor: String = "gd",
    var lot: String = "",
    var lat: String = "",
    var truckid: String = AccountInfoManager.getAccountInfo()?.truckid ?: "",
    var time: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()),
    var speed: String = "",
    var direction: String = "",
    var orderid: String = "",
    var address: String = "",
    var buildingAddress: String = "",
    var isforce: String = "0"
) : Serializable {

    /**
     * 服务订单通知类型
     *
     * listen_order: 等待装货等待卸货监听
     * start_order: 行驶中订单监听
     * server_order: 服务中订单监听
     * remind_photo: 司机提醒上传照片
     * remind_force_photo: 司机提醒强制上传照片
     * order_points: 订单点位变换通知
     * api 调用接口上传定位信息
     */
    enum class ServiceOrderType(val type: String) {
        LISTEN_ORDER("listen_order"),//等待装货等待卸货监听

        START_ORDER("start_order"),//行驶中订单监听

        SERVER_ORDER("server_order"),//服务中订单监听

        REMIND_PHOTO("remind_photo"),//司机提醒上传照片

        REMIND_FORCE_PHOTO("remind_force_photo"),//司机提醒强制上传照片

        ORDER_POINTS("order_points"),//订单点位变换通知

        UNKNOWN("unknown"),

        API("api")
    }

}
