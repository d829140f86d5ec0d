/*
 * Carries one chat file's message type, download location and metadata, with only type and
 * downloadPath required.
 */
package com.rennenex.delivery.activity.chat.entity

import com.rennenex.delivery.activity.chat.type.MessageType

/**
 * As a data class, equality includes the var fields, so updating paths or sizes later changes
 * equality.
 */
data class FileEntity(
    val type: MessageType,
    var downloadPath: String,
    val oid: String = "",
    val uid: String = "",
    val guid: String = "",
    var name: String = "",
    var suffix: String = "",
    val timestamp: String = "",
    var cachePath: String = "",
    var fileSize: Long = 0,
    var soundLength: Int = 0,
    val reDownloadFlag: Boolean = false,
    val isLocationSave: Boolean = false
)
