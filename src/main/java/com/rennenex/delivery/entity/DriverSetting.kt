/*
 * Mutable Gson-mapped record with all fields nullable; the JSON key "val" fills subTitle, and the
 * other keys match property names.
 */
package com.rennenex.delivery.entity

import com.google.gson.annotations.SerializedName

data class DriverSetting(
    var attribute: String? = null,
    var icon: String? = null,
    var namespace: String? = null,
    var text: String? = null,
    var url: String? = null,
    @SerializedName("val")
    var subTitle: String? = null,
    var valflag: Boolean? = null
)
