/*
 * Holds a status, a list of guide items and a service phone, all defaulting to empty.
 */
package com.rennenex.delivery.activity.setting.entity

data class GuideEntity(
    val status: String = "",
    val tips_list: MutableList<GuideItemEntity> = ArrayList(),
    val service_phone: String = ""
)
