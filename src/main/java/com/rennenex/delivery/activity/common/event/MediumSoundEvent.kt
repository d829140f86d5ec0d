/*
 * Immutable value carrying one sound name; data class equality compares only that name.
 */
package com.rennenex.delivery.activity.common.event

data class MediumSoundEvent(
    val soundName: String
)
