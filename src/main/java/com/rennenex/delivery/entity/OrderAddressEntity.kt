/*
 * One order's time and number plus its shipping stops, filled by Gson from the annotated JSON
 * keys.
 */
package com.rennenex.delivery.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OrderAddressEntity(
    @SerializedName("time") val time: String,
    @SerializedName("ordersn") val ordersn: String,
    @SerializedName("shipaddress") val shipaddress: List<OrderAddressShipaddres> //终端集合
) : Serializable
