/*
 * Holds one order's detail, read from JSON through the Gson keys named in each SerializedName,
 * with lists of buttons, truck rows and order rows, an address and an optional next stop. The raw
 * integer status is stored as sent and mapped to an OrderStatusEnum each time statusType is read.
 * The outer class and its nested classes implement Serializable.
 */
package com.rennenex.delivery.entity

import com.rennenex.delivery.business.delivery.order.OrderStatusEnum
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OrderDetailEntity(
    @SerializedName("orderid")
    val orderid: String,
    @SerializedName("money")
    val money: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("intro")
    val intro: String,
    @SerializedName("btntitle")
    val btntitle: String,
    /**
     * 待服务 = 20,
     * 服务中 = 30,
     * 待订单完成确认 = 40,
     * 已完成 = 50, 60, 70,
     */
    @SerializedName("status")
    val status: Int = 20,
    @SerializedName("btnicon")
    val btnicon: String,
    @SerializedName("buttons")
    val buttons: List<Button>,
    @SerializedName("address")
    val address: OrderAddressEntity,
    @SerializedName("truckinfo")
    val truckinfo: List<Truckinfo>,
    @SerializedName("orderinfo")
    val orderinfo: List<Orderinfo>,
    @SerializedName("nextaddress")
    val nextAddress: NextAddressInfo? = null,
    @SerializedName("mobile")
    val mobile: String? = null,
    @SerializedName("share_url")
    val share_url: String? = null,
    @SerializedName("share_url_xcx")
    val share_url_xcx: String? = null,
    @SerializedName("kefuwu")
    val kefuwu: String? = null,
    ) : Serializable {

    /**
     * Computed on every read instead of stored, so it always follows status; for example 40 yields
     * ORDER_COMPLETE_CONFIRM and 60 yields ORDER_COMPLETED.
     */
    val statusType: OrderStatusEnum
        get() = when (status) {
            20 -> OrderStatusEnum.WAIT_SERVICE
            30 -> OrderStatusEnum.IN_SERVICE
            40 -> OrderStatusEnum.ORDER_COMPLETE_CONFIRM
            // Three codes collapse into one state, so statusType cannot tell 50, 60 and 70 apart.
            // Any unlisted code, such as 10 or 80, falls to ORDER_CLOSE.
            50,
            60,
            70 -> OrderStatusEnum.ORDER_COMPLETED

            else ->
                OrderStatusEnum.ORDER_CLOSE
        }

    /**
     * Every field is nullable and mutable, and lot and lat are strings, so callers must parse them
     * before numeric use.
     */
    data class NextAddressInfo(
        var lot: String? = null,
        var lat: String? = null,
        var address: String? = null,
        var signbuilding: String? = null
    ) : Serializable

    data class Button(
        @SerializedName("title")
        val title: String,
        @SerializedName("intro")
        val intro: String,
        @SerializedName("icon")
        val icon: String,
        @SerializedName("url")
        val url: String
    ) : Serializable

    /**
     * Has the same four fields and JSON keys as Button.
     */
    data class Truckinfo(
        @SerializedName("title")
        val title: String,
        @SerializedName("intro")
        val intro: String,
        @SerializedName("icon")
        val icon: String,
        @SerializedName("url")
        val url: String
    ) : Serializable

    /**
     * Same shape as Truckinfo, except that its second field is read from the key into instead of
     * intro.
     */
    data class Orderinfo(
        @SerializedName("title")
        val title: String,
        @SerializedName("into")
        val into: String,
        @SerializedName("icon")
        val icon: String,
        @SerializedName("url")
        val url: String
    ) : Serializable
}
