/*
 * Immutable Gson-mapped record of four strings; each SerializedName keeps its JSON key fixed even
 * if the property is renamed.
 */
package com.rennenex.delivery.activity.medium

import com.google.gson.annotations.SerializedName

data class MediumSimpleEntity(
    @SerializedName("type")
    val type: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("ename")
    val ename: String,
    @SerializedName("intro")
    val intro: String
)
