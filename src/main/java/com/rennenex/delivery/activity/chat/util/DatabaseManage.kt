/*
 * Runs chat database work on one background thread. Callers queue DatabaseOptionEntity requests
 * with addDatabaseOption and then call start(), which opens the user and message DAOs and launches
 * a worker that polls the queue and dispatches on option.intent. Results are not returned; they
 * are posted as EventBus events: message lists, unread counts, added or updated messages and
 * refreshed user info. Received media and sender avatars are passed to LocationCache as download
 * tasks. The two DAO fields are shared state that is non-null only while a worker is alive, and
 * every handler dereferences them with !!, so handlers run only from the worker loop.
 */
package com.rennenex.delivery.activity.chat.util

import android.content.Context
import android.util.Log

import com.rennenex.delivery.activity.chat.entity.ChatParamsSendUserEntity
import com.rennenex.delivery.activity.chat.entity.DatabaseOptionEntity
import com.rennenex.delivery.activity.chat.entity.FileEntity
import com.rennenex.delivery.activity.chat.event.MessageAddEvent
import com.rennenex.delivery.activity.chat.event.MessageListEvent
import com.rennenex.delivery.activity.chat.event.MessageNoReadNumberEvent
import com.rennenex.delivery.activity.chat.event.MessageUpdateEvent
import com.rennenex.delivery.activity.chat.event.NewestUserInfoEvent
import com.rennenex.delivery.activity.chat.type.ChatType
import com.rennenex.delivery.activity.chat.type.DatabaseOptionIntentType
import com.rennenex.delivery.activity.chat.type.MessageType
import com.rennenex.delivery.database.DiDuDatabase
import com.rennenex.delivery.database.dao.OrderRoomMessageDao
import com.rennenex.delivery.database.dao.UserDao
import com.rennenex.delivery.database.entity.OrderRoomMessageEntity
import com.rennenex.delivery.database.entity.UserEntity
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.utils.DateUtil
import com.google.gson.Gson

import java.util.Date
import java.util.concurrent.ArrayBlockingQueue

import kotlin.concurrent.thread

import org.greenrobot.eventbus.EventBus

object DatabaseManage {
    private const val TAG = "DatabaseManage"
    /**
     * Holds at most 100 pending options, and adding never waits, so an option that arrives while
     * 100 are already queued is dropped.
     */
    private val mArrayBlockingQueue = ArrayBlockingQueue<DatabaseOptionEntity>(100)
    private var mUserDao: UserDao? = null
    private var mOrderRoomMessageDao: OrderRoomMessageDao? = null
    /**
     * Only enqueues; nothing runs until start() has launched a worker, or one is already draining
     * the queue. A rejected option is logged and otherwise lost.
     */
    fun addDatabaseOption(option: DatabaseOptionEntity) {
        // offer returns false at once when the queue is full, instead of blocking the caller.
        if (mArrayBlockingQueue.offer(option)) {
            Log.e(TAG, "数据库操作队列成功加入：" + option.intent.intent + "，目前总个数：" + mArrayBlockingQueue.size)
        } else {
            Log.e(TAG, "消息队列加入失败")
        }
    }

    /**
     * Locking makes the null check and the DAO assignment atomic, so two concurrent start() calls
     * cannot launch two workers.
     */
    @Synchronized
    fun start(context: Context) {
        // The DAOs double as a "worker running" flag. The worker nulls them, under this same lock,
        // when it finds the queue still empty, so the next start() opens them again and launches
        // a fresh thread. Options added after the worker exits stay queued until start() is
        // called again.
        if (mUserDao == null || mOrderRoomMessageDao == null) {
            mUserDao = DiDuDatabase.getDiDuDatabase(context).userDao()
            mOrderRoomMessageDao = DiDuDatabase.getDiDuDatabase(context).orderRoomMessageDao()
            // kotlin.concurrent.thread starts the worker immediately. The DAOs are assigned before
            // the thread exists, so its handlers see them non-null.
            thread { startOption() }
        }
    }

    /**
     * Handles options one at a time in FIFO order. For example, an insert queued before a status
     * update for the same guid is stored before the update looks that guid up.
     */
    private fun startOption() {
        var running = true
        while (running) {
            // poll returns null right away on an empty queue rather than waiting, so the loop
            // never sleeps. The else branch below decides whether to exit.
            val option = mArrayBlockingQueue.poll()
            if (option != null) {
                when (option.intent) {

                    DatabaseOptionIntentType.MESSAGE_SELECT_ALL -> messageSelectAll(option)
                    DatabaseOptionIntentType.MESSAGE_SELECT_NO_READ -> messageSelectNoRead(option)
                    DatabaseOptionIntentType.MESSAGE_ADD_SEND -> messageAddNewSend(option)
                    DatabaseOptionIntentType.MESSAGE_ADD_RECEIVE -> messageAddNewReceive(option)
                    DatabaseOptionIntentType.MESSAGE_UPDATE_CACHE -> messageUpdateCachePath(option)
                    DatabaseOptionIntentType.MESSAGE_UPDATE_SEND_PATH -> messageUpdatePath(option)
                    DatabaseOptionIntentType.MESSAGE_UPDATE_STATUS -> messageUpdateStatus(option)
                    DatabaseOptionIntentType.MESSAGE_UPDATE_STATUS_READ -> messageUpdateStatusRead(option)
                    DatabaseOptionIntentType.MESSAGE_UPDATE_DELETE -> messageUpdateDelete(option)
                    DatabaseOptionIntentType.USER_ADD -> userAddNew(option)
                    DatabaseOptionIntentType.USER_UPDATE -> userUpdateAvatar(option)
                    // Only writes each user to the log; no event is posted.
                    DatabaseOptionIntentType.USER_SELECT_ALL -> userSelectAll()
                    DatabaseOptionIntentType.MESSAGE_UPDATE_AUDIO_IS_PLAY -> updateMessageAudioIsPlay(option)
                }


            } else synchronized(this) {
                // Clearing the DAOs lets start() tell that no worker is alive. An option queued
                // since the poll keeps this worker going instead.
                if (mArrayBlockingQueue.isEmpty()) {
                    running = false
                    mUserDao = null
                    mOrderRoomMessageDao = null
                }
            }
        }

    }

    /**
     * oid is a string and goes through toLong, so a non-numeric oid throws here. The whole room
     * history is posted in a single MessageListEvent.
     */
    private fun messageSelectAll(option: DatabaseOptionEntity) {
        val data = mOrderRoomMessageDao!!.queryMessageByOid(option.oid.toLong())

        Log.e(TAG, "聊天室" + option.oid + "聊天信息个数为" + data.size)
        EventBus.getDefault().post(MessageListEvent(data))
        Log.e(TAG, "执行完 messageSelectAll 。 当前数据库队列剩余个数：" + mArrayBlockingQueue.size)
    }

    /**
     * Only the size of the unread list reaches subscribers, not the rows.
     */
    private fun messageSelectNoRead(option: DatabaseOptionEntity) {
        val data = mOrderRoomMessageDao!!.queryMessageNoReadByOid(option.oid.toLong())
        EventBus.getDefault().post(MessageNoReadNumberEvent(data.size))
    }

    /**
     * The guid lookup makes the insert idempotent, so a repeated send option with a known guid is
     * skipped. No event is posted for outgoing messages.
     */
    private fun messageAddNewSend(option: DatabaseOptionEntity) {
        val messageObjectSend = option.messageObjectSend!!
        val findMessage = mOrderRoomMessageDao!!.queryMessageByGuid(messageObjectSend.guid)
        if (findMessage.isEmpty()) {
            mOrderRoomMessageDao!!.insertMessage(option.messageObjectSend)
        } else {
            Log.e(TAG, "guid:" + option.messageObjectSend!!.guid + "已存在，无需插入")
        }
    }

    /**
     * Skips the option when the guid is already stored. Otherwise it upserts the sender, builds
     * and inserts the row, queues media downloads for incoming messages and posts MessageAddEvent.
     */
    private fun messageAddNewReceive(option: DatabaseOptionEntity) {
        if (option.messageObjectReceive == null) {
            Log.e(TAG, "************************ 信 息  对 象 为 空 ********************")
            return
        }
        val findMessage = mOrderRoomMessageDao!!.queryMessageByGuid(option.messageObjectReceive.msg!!.guid)
        if (findMessage.isEmpty()) {
            val messageObjectReceive = option.messageObjectReceive
            Log.e(TAG, Gson().toJson(messageObjectReceive))
            val chatMessage = messageObjectReceive.msg
            val sender = messageObjectReceive.from
            // The sender is upserted first because the row needs the sender's uid and avatar. For
            // a user who is already stored, the avatar written is the stored userAvatar, even when
            // the incoming fromavatar differs.
            val user = userAddNew(sender!!)
            // Provides the file name and suffix stored as fileName and fileType. The remote path
            // itself is kept in filePath.
            val fileEntity = FileUtil.analysisFile(chatMessage!!.path)
            val messageEntity = OrderRoomMessageEntity(
                    chatMessage.orderid.toLong(),
                    chatMessage.guid,
                    messageObjectReceive.chatType.flag,
                    user.uid.toLong(),
                    user.userAvatar,
                    chatMessage.messageType.type.toInt(),
                    chatMessage.message,
                    messageObjectReceive.chatStatus.status.toInt(),
                    isPlay = false,
                    fileName = fileEntity.name,
                    fileType = fileEntity.suffix,
                    filePath = chatMessage.path,
                    fileSize = chatMessage.filesize.toInt(),
                    soundLength = chatMessage.timelength.toInt(),
                    isCache = false, cachePath = "",
                    sendTimestamp = DateUtil.dateToStamp(chatMessage.postdate).toLong(),
                    messageInfoJson = Gson().toJson(option.messageObjectReceive))
            // insertMessage returns the new row id. Copying it onto the entity lets the posted
            // event carry the persisted id.
            val insertID = mOrderRoomMessageDao!!.insertMessage(messageEntity)
            messageEntity.id = insertID
            // 收到的图片、音频、文件、视频消息加入下载任务
            if (messageObjectReceive.chatType === ChatType.RECEIVE) {
                when (chatMessage.messageType) {
                    MessageType.PICTURE ->
                        addOnDownloadTask(
                                MessageType.PICTURE,
                                chatMessage.path,
                                chatMessage.orderid,
                                user.uid.toString(),
                                chatMessage.guid, "", "", chatMessage.postdate)
                    MessageType.AUDIO ->
                        addOnDownloadTask(
                                MessageType.AUDIO,
                                chatMessage.path,
                                chatMessage.orderid,
                                user.uid.toString(),
                                chatMessage.guid, "", "", chatMessage.postdate)
                    MessageType.FILE ->
                        addOnDownloadTask(
                                MessageType.FILE,
                                chatMessage.path,
                                chatMessage.orderid,
                                user.uid.toString(),
                                chatMessage.guid, "", "", chatMessage.postdate)
                    MessageType.VIDEO ->
                        addOnDownloadTask(
                                MessageType.VIDEO,
                                chatMessage.path,
                                chatMessage.orderid,
                                user.uid.toString(),
                                chatMessage.guid, "", "", chatMessage.postdate)
                    else -> {
                    }
                }


            }
            // Posted for every newly inserted message, whatever its chatType, after any download
            // task has been queued.
            EventBus.getDefault().post(MessageAddEvent(messageEntity))

        } else {
            Log.e(TAG, "guid:" + option.messageObjectReceive.msg!!.guid + "已存在，无需插入")
        }

    }

    /**
     * Replaces filePath with the file's downloadPath and sets isCache. Unlike the cache-path
     * update below, it posts no event. Only the first row matching the guid is changed.
     */
    private fun messageUpdatePath(option: DatabaseOptionEntity) {
        val fileEntity = option.file!!
        val findCacheMessage = mOrderRoomMessageDao!!.queryMessageByGuid(fileEntity.guid)

        if (findCacheMessage.isNotEmpty()) {
            findCacheMessage[0].isCache = true
            findCacheMessage[0].filePath = fileEntity.downloadPath
            mOrderRoomMessageDao!!.updateMessage(findCacheMessage[0])
        }

    }

    /**
     * Records where a downloaded file was cached and posts MessageUpdateEvent so listeners can
     * refresh that message. An unknown guid does nothing.
     */
    private fun messageUpdateCachePath(option: DatabaseOptionEntity) {
        val fileEntity = option.file!!
        val findCacheMessage = mOrderRoomMessageDao!!.queryMessageByGuid(fileEntity.guid)

        if (findCacheMessage.isNotEmpty()) {
            findCacheMessage[0].isCache = true
            findCacheMessage[0].cachePath = fileEntity.cachePath
            mOrderRoomMessageDao!!.updateMessage(findCacheMessage[0])
            EventBus.getDefault().post(MessageUpdateEvent(findCacheMessage[0]))


        }
    }

    /**
     * Copies the numeric chatStatus onto the stored message and posts the updated row. A guid that
     * is not stored is silently ignored.
     */
    private fun messageUpdateStatus(option: DatabaseOptionEntity) {
        val chatParamsEntity = option.messageObjectReceive!!
        val findMessage = mOrderRoomMessageDao!!.queryMessageByGuid(chatParamsEntity.msg!!.guid)
        if (findMessage.isNotEmpty()) {
            findMessage[0].messageStatus = chatParamsEntity.chatStatus.status.toInt()
            mOrderRoomMessageDao!!.updateMessage(findMessage[0])
            EventBus.getDefault().post(MessageUpdateEvent(findMessage[0]))


        }
    }

    /**
     * Marks a batch as read in one DAO call, keyed by option.stringList. No event follows.
     */
    private fun messageUpdateStatusRead(option: DatabaseOptionEntity) {
        mOrderRoomMessageDao!!.updateMessageStatusRead(option.stringList)


    }

    /**
     * Works by guid alone; listeners are not notified.
     */
    private fun messageUpdateDelete(option: DatabaseOptionEntity) {
        mOrderRoomMessageDao!!.updateMessageDeleteByGuid(option.guid)

    }

    private fun updateMessageAudioIsPlay(option: DatabaseOptionEntity) {
        mOrderRoomMessageDao!!.updateMessageAudioIsPlay(option.guid)
    }

    /**
     * Upserts the sender keyed by fromid. A row that already exists is returned as stored, without
     * updating its name or avatar fields. Example: stored avatar "a" and incoming "b" queue a
     * LOCATION_AVATAR download of "b" with oid "0", uid fromid and the current time in
     * milliseconds.
     */
    private fun userAddNew(data: ChatParamsSendUserEntity): UserEntity {
        val searchUser = mUserDao!!.getUser(data.fromid.toInt())
        val user: UserEntity
        if (searchUser.isNotEmpty()) {
            user = searchUser[0]

            //todo 判断头像是否 相等，若不相等，则立刻根据地址更新本地头像

            if (user.userAvatar != data.fromavatar || user.userAvatarCache == "") {
                addOnDownloadTask(
                        MessageType.LOCATION_AVATAR,
                        data.fromavatar, "0",
                        data.fromid, "",
                        "", "", Date().time.toString())

            }

        } else {
            //todo 用户不存在数据库，插入
            user = UserEntity(
                    data.fromid.toLong(),
                    data.fromtype.toInt(),
                    data.fromname,
                    data.fromavatar,
                    ""
            )
            // insertUser returns the new row id, which is stored back on the entity that is
            // returned. A new user starts with an empty cache path, so an avatar download is
            // always queued.
            user.id = mUserDao!!.insertUser(user)
            addOnDownloadTask(
                    MessageType.LOCATION_AVATAR,
                    data.fromavatar, "0",
                    data.fromid, "",
                    "", "", Date().time.toString())

        }
        return user
    }

    /**
     * Handles USER_ADD. After the upsert it calls userUpdateAvatar directly, not through the
     * queue, with the user's current URL and cache path. The user row, message avatars, the
     * account info and NewestUserInfoEvent are all refreshed in this same step, using an empty
     * cache path for a user who was just inserted.
     */
    private fun userAddNew(option: DatabaseOptionEntity) {
        val data = option.userInfo!!
        val user = userAddNew(data)
        val entity = FileEntity(downloadPath = user.userAvatar,
                cachePath = user.userAvatarCache, type = MessageType.PICTURE,
                uid = user.uid.toString(), oid = "")

        val userOption = DatabaseOptionEntity(intent = DatabaseOptionIntentType.USER_UPDATE, file = entity)
        userUpdateAvatar(userOption)
    }

    /**
     * Writes the avatar URL and cache path to the user row, copies the cache path onto all of that
     * uid's messages, updates the saved account info if this is the logged-in user, then posts the
     * user. Only userAvatarCache is changed on the in-memory object that is posted.
     */
    private fun userUpdateAvatar(option: DatabaseOptionEntity) {
        val fileEntity = option.file!!
        val uid = fileEntity.uid
        val searchUser = mUserDao!!.getUser(uid.toInt())
        if (searchUser.isNotEmpty()) {
            val user = searchUser[0]
            user.userAvatarCache = fileEntity.cachePath
            mUserDao!!.updateUserAvatar(user.uid.toInt(), fileEntity.downloadPath, fileEntity.cachePath)
            mOrderRoomMessageDao!!.updateMessageAvatarByUid(uid.toLong(), fileEntity.cachePath)
            val accountInfoEntity = AccountInfoManager.getAccountInfo()
            // Both uids are strings, so the match is an exact string comparison.
            if (accountInfoEntity != null && uid == accountInfoEntity.uid) {
                accountInfoEntity.cacheAvatar = fileEntity.cachePath
                AccountInfoManager.restoreAccountInfo(accountInfoEntity)
            }
            EventBus.getDefault().post(NewestUserInfoEvent(user))
        } else {
            Log.e(TAG, "保存用户头像本地缓存路径时，未检测到用户！！！")
        }
    }


    private fun userSelectAll() {
        for (user in mUserDao!!.getUserALL()) {

            Log.e(TAG, Gson().toJson(user))
        }
    }

    /**
     * Every download request in this object goes through here. It wraps the arguments in a
     * FileEntity, adds it to LocationCache and calls LocationCache.start() after each add.
     */
    private fun addOnDownloadTask(type: MessageType, downloadPath: String, oid: String, uid: String, guid: String, name: String, suffix: String, timestamp: String) {
        val entity = FileEntity(downloadPath = downloadPath,
                name = name, suffix = suffix, guid = guid,
                type = type, uid = uid, oid = oid, timestamp = timestamp)
        LocationCache.addDownloadFile(entity)
        LocationCache.start()

    }


}
