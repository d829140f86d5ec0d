/*
 * One truck option within a vehicle category, read by Gson with type_text mapped to text; load
 * weight and volume come as numbers beside display strings.
 */
package com.rennenex.delivery.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SelectCarTypeTruckEntity(
    val cover: String? = null,
    val id: String? = null,
    val intro: String? = null,
    val loadweight: Double? = null,
    @SerializedName("type_text") val text: String? = null,
    val type: String? = null,
    val volume: Double? = null,
    val loadweight_text: String = "",//最小承载轻
    val volume_text: String = ""//最小容积量
) : Serializable
