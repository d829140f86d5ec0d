/*
 * Holds one order as read from JSON through Gson, with each property bound to the key named in its
 * @SerializedName. Every value, money and weights included, arrives as a String.
 */
package com.rennenex.delivery.entity

import com.rennenex.delivery.business.travels.TravelStatusEnum
import com.google.gson.annotations.SerializedName

data class OrderEntity(
    @SerializedName("truckvolume") val truckvolume: String,
    @SerializedName("trucktype") val trucktype: String,
    @SerializedName("trucktype_text") val trucktypeText: String,
    @SerializedName("truckloadweight") val truckloadweight: String,
    @SerializedName("status") val status: String,
    @SerializedName("posttime") val posttime: String,
    @SerializedName("orderid") val orderid: String,
    @SerializedName("money") val money: String,
    @SerializedName("mobile") val mobile: String,
    @SerializedName("starttime") val starttime: String,
    @SerializedName("ordersn") val ordersn: String,
    @SerializedName("startaddress") val startaddress: String,
    @SerializedName("endaddress") val endaddress: String,
) {
    /**
     * Declared in the body, so the data-class equals, hashCode, copy and toString leave it out; it
     * starts as IN_TRAVEL.
     */
    var type = TravelStatusEnum.IN_TRAVEL
}
