/*
 * Room queries on OrderRoomMessageEntity, keyed by order id (oid), message id (messageId) or
 * sender uid. Every read returns a plain list, which is empty when nothing matches.
 */
package com.rennenex.delivery.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.rennenex.delivery.database.entity.OrderRoomMessageEntity

@Dao
interface OrderRoomMessageDao {

    @Query("SELECT * FROM OrderRoomMessageEntity WHERE oid = :oid AND isRead = 0")
    fun queryMessageNoReadByOid(oid: Long): List<OrderRoomMessageEntity>

    @Query("SELECT * FROM OrderRoomMessageEntity WHERE oid = :oid ORDER BY sendTime ASC")
    fun queryMessageByOid(oid: Long): List<OrderRoomMessageEntity>

    /**
     * REPLACE deletes any row that clashes on a key and inserts the new one. The returned value is
     * the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessage(message: OrderRoomMessageEntity): Long

    @Update
    fun updateMessage(newMessage: OrderRoomMessageEntity)

    @Query("SELECT * FROM OrderRoomMessageEntity WHERE messageId = :guid")
    fun queryMessageByGuid(guid: String): List<OrderRoomMessageEntity>

    @Query("UPDATE OrderRoomMessageEntity SET avatar = :userAvatar WHERE uid = :userId")
    fun updateMessageAvatarByUid(userId: Long,userAvatar:String)

    @Query("UPDATE OrderRoomMessageEntity SET isAudioPlay = 1 WHERE messageId = :guid")
    fun updateMessageAudioIsPlay(guid: String)

    /**
     * Sets messageStatus to 3 for every messageId in the list. Ids that have no row are ignored.
     */
    @Query("UPDATE OrderRoomMessageEntity SET messageStatus = 3 WHERE messageId IN (:guidList)")
    fun updateMessageStatusRead(guidList: List<String>)

    /**
     * Flags the row instead of removing it. queryMessageByOid does not filter on isDelete, so
     * flagged rows are still returned there.
     */
    @Query("UPDATE OrderRoomMessageEntity SET isDelete = 1 WHERE messageId = :guid")
    fun updateMessageDeleteByGuid(guid: String)

    @Query("SELECT * FROM OrderRoomMessageEntity ")
    fun queryMessageTest(): List<OrderRoomMessageEntity>
}
