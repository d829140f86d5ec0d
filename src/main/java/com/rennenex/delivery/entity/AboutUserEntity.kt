package com.rennenex.delivery.entity

import com.google.gson.annotations.SerializedName

/**
 * desc 个人中心实体类
 */
data class AboutUserEntity(
    @SerializedName("driver_u_item_one")
    var driveItemOne: List<DriverSetting>? = null,
    @SerializedName("driver_u_item_two")
    var driveItemTwo: List<DriverSetting>? = null
)
