/*
 * Pairs a title with an image string; both default to empty.
 */
package com.rennenex.delivery.activity.setting.entity

class GuideItemContentEntity(
    val title: String = "",
    val img: String = ""
)
