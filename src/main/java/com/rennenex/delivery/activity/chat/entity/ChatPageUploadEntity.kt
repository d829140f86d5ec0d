/*
 * Pairs a message guid with a local cache path.
 */
package com.rennenex.delivery.activity.chat.entity

data class ChatPageUploadEntity(
    val guid: String,
    val cachePath: String
)
