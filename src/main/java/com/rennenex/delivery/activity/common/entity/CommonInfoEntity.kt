/*
 * Mutable record of text fields; every field defaults to empty, so it can be built without
 * arguments.
 */
package com.rennenex.delivery.activity.common.entity

data class CommonInfoEntity(
    var key: String = "",
    var text: String = "",
    var name: String = "",
    var title: String = "",
    var intro: String = "",
    var icon: String = "",
    var phone_x: String = ""
)
