/*
 * Holds a user's id, role, name and avatar, with both avatar fields mapped to renamed Room
 * columns.
 */
package com.rennenex.delivery.database.entity

import androidx.room.ColumnInfo

data class UserEntity(
    // uid
    val uid: Long,
    // 角色
    val userType: Int,
    // 用户名称
    val userName: String,
    // 头像
    @ColumnInfo(name = "avatar")
    val userAvatar: String,
    // 头像缓存地址
    @ColumnInfo(name = "cacheAvatar")
    var userAvatarCache: String
) {
    /**
     * Declared outside the constructor, so data-class equals, hashCode and copy ignore it.
     */
    var id: Long = 0L
}
