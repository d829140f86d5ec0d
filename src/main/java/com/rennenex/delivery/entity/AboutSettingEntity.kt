package com.rennenex.delivery.entity

import com.google.gson.annotations.SerializedName

/**
 * des  关于
 */
data class AboutSettingEntity(
    @SerializedName("driver_setting_list")
    var driverSettingList: List<DriverSetting>? = null
)
