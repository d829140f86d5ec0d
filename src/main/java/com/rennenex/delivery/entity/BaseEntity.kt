package com.rennenex.delivery.entity

/**
 * The server's envelope: status 0 is success, message a readable text, data the payload.
 */
data class BaseEntity<out T>(
    val status: Int?,
    val message: String?,
    val data: T
)
