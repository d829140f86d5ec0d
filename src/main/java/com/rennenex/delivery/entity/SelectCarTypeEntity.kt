/*
 * Vehicle category read by Gson: cover, intro, type, the label from type_text, and the truck
 * options nested under it.
 */
package com.rennenex.delivery.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SelectCarTypeEntity(
    val children: List<SelectCarTypeTruckEntity?> = ArrayList(),
    val cover: String? = null,
    val intro: String? = null,
    @SerializedName("type_text") val text: String? = null,
    val type: String? = null
) : Serializable
