/*
 * Holds one photo entry with a title, an image and an example image; every field defaults to an
 * empty string, and only id and image can be reassigned.
 */
package com.rennenex.delivery.adapter.entity

class OrderPhotographChildrenEntity(
    var id : String = "",
    val groupid : String = "",
    val shipaddressid : String = "",
    val title : String = "",
    var image : String = "",
    val image_example : String = ""
)
