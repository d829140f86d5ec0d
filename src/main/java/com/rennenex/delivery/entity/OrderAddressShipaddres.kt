/*
 * Describes one stop on an order: consignee, contact, address, status, coordinates and fleet
 * times, with optional details for two drivers.
 */
package com.rennenex.delivery.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every value, coordinates included, is a String; a key missing from the JSON leaves its property
 * null, because Gson does not call this constructor.
 */
data class OrderAddressShipaddres(
    @SerializedName("flag") val flag: String,
    @SerializedName("consignee") val consignee: String,
    @SerializedName("mobile") val mobile: String,
    @SerializedName("signbuilding") val signbuilding: String,
    @SerializedName("address") val address: String,
    @SerializedName("status") val status: String,
    @SerializedName("current") val current: String,
    @SerializedName("lot") val lot: String,
    @SerializedName("lat") val lat: String,
    @SerializedName("fleetdesc") val fleetdesc: String,
    @SerializedName("fleettime") val fleettime: String,
    @SerializedName("arrivetime") val arrivetime: String ,
    @SerializedName("dt_info") val dt_info: OtherDriverInfoEntity? = null,
    @SerializedName("bdt_info") val bdt_info: OtherDriverInfoEntity? = null,
) : Serializable
