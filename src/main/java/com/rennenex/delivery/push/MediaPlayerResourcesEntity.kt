/*
 * Media resource holder whose three fields all have defaults, so it can be built with no
 * arguments.
 */
package com.rennenex.delivery.push

data class MediaPlayerResourcesEntity(
    val type: String = "self",
    val resId: Int = 0,
    val res2: String = ""
)
