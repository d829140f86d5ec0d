/*
 * Room access to UserEntity rows: read all rows or by uid, insert or replace, update a full row,
 * or update only the avatar.
 */
package com.rennenex.delivery.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.rennenex.delivery.database.entity.UserEntity

@Dao
interface UserDao {

    @Query("SELECT * FROM UserEntity")
    fun getUserALL(): List<UserEntity>

    /**
     * Returns a list, which is empty when no user has this uid.
     */
    @Query("SELECT * FROM UserEntity WHERE uid = :uid")
    fun getUser(uid: Int): List<UserEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user: UserEntity): Long

    @Update
    fun updateUser(newUser: UserEntity)

    /**
     * Changes only the two avatar columns and leaves the rest as stored. An unknown uid updates
     * nothing.
     */
    @Query("UPDATE UserEntity SET avatar = :avatar, cacheAvatar = :cacheAvatar WHERE uid = :uid")
    fun updateUserAvatar(uid: Int, avatar: String, cacheAvatar: String)

}
