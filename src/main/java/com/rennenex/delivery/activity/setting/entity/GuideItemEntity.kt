/*
 * Holds one guide item's text, link, content parts and phone fields; only is_set can change after
 * construction.
 */
package com.rennenex.delivery.activity.setting.entity

data class GuideItemEntity(
    val title: String = "",
    val url: String = "",
    val url_name: String = "",
    val remark: String = "", // 简介
    val step: String = "", // 步骤
    val rich_text: MutableList<GuideItemContentEntity> = mutableListOf(),
    val phone_id: String = "", // 手机号
    var is_set: String = "", // 手机号是否设置为联系人 0未设置 1已设置
    val update: String = "", // 更新时间
    val postdate: String = "", // 发布时间
    val tips_id: String = ""
)
