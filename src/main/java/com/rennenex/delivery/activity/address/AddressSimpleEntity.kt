/*
 * Holds one address as six text fields, which Gson reads from and writes to JSON under the keys
 * given in each @SerializedName.
 */
package com.rennenex.delivery.activity.address

import com.google.gson.annotations.SerializedName

/**
 * As a data class, two instances are equal when all six fields match.
 */
data class AddressSimpleEntity(
    @SerializedName("address") val address: String,
    @SerializedName("housenum") val housenum: String,
    @SerializedName("signbuilding") val signbuilding: String,
    @SerializedName("tel") val tel: String,
    @SerializedName("mobile") val mobile: String,
    @SerializedName("consignee") val consignee: String
)
