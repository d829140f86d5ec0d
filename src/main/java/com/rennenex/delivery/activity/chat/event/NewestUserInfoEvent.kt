/*
 * Immutable value carrying one user entity as the latest user info.
 */
package com.rennenex.delivery.activity.chat.event

import com.rennenex.delivery.database.entity.UserEntity

data class NewestUserInfoEvent(val user: UserEntity)
