/*
 * Immutable record pairing a sound name with a url and a status string.
 */
package com.rennenex.delivery.activity.common.entity

data class MediumNameSoundEntity(
val sound_name: String,
val url: String,
val status: String
)
