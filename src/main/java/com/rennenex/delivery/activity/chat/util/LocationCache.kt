/*
 * Downloads chat files from URLs, or copies already cached local files, into device storage using
 * one background worker that drains a bounded queue. Callers enqueue FileEntity items with
 * addDownloadFile and then call start, which builds the OkHttp client and launches the worker
 * thread; the worker ends its loop once the queue is empty. Each item is sent by createCacheFile
 * to a directory chosen by its type, written to a .temp file and renamed into place. A successful
 * save either posts a FileSaveSuccessEvent or passes the entity to DatabaseManage, then asks the
 * media scanner to index the new file.
 */
package com.rennenex.delivery.activity.chat.util

import android.media.MediaScannerConnection
import android.os.Environment
import android.util.Log
import com.rennenex.delivery.AppContext
import com.rennenex.delivery.activity.chat.entity.DatabaseOptionEntity
import com.rennenex.delivery.activity.chat.entity.FileEntity
import com.rennenex.delivery.activity.chat.event.FileSaveSuccessEvent
import com.rennenex.delivery.activity.chat.type.DatabaseOptionIntentType
import com.rennenex.delivery.activity.chat.type.MessageType
import com.rennenex.delivery.utils.StorageUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.Date
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus

/**
 * 地址缓存管理
 */

object LocationCache {
    private const val TAG = "LocationCache"
    // The shared storage (/sdcard on the device), asked of the platform on each use.
    val LOCATION_PATH_PICTURE: String get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/DiDu"
    val LOCATION_PATH_FILE: String get() = Environment.getExternalStorageDirectory().path + "/DiDu"

    /**
     * Also acts as the worker's running flag. downloadSaveLocation reads it with !!, which holds
     * because the worker clears it only just before leaving its loop.
     */
    private var mOkHttpClient: OkHttpClient? = null
    /**
     * Set as a side effect of getStoragePath and read later in the same item's save to fill
     * FileSaveSuccessEvent. AUDIO, FILE, PICTURE and VIDEO leave the value from an earlier item in
     * place.
     */
    private var LOCATION_PATH = ""
    /**
     * Written only from the worker thread, through onProgressUpdate.
     */
    private var mLastPercent = 0

    // 阻塞队列
    private val mArrayBlockingQueue = ArrayBlockingQueue<FileEntity>(100)

    /**
     * 添加下载文件队列
     */
    fun addDownloadFile(f: FileEntity) {
        // offer never blocks. With 100 entries already waiting it returns false, and the entity is
        // not queued.
        if (mArrayBlockingQueue.offer(f)) {
            Log.e(TAG, "消息队列加入成功，个数：${mArrayBlockingQueue.size}")
        } else {
            Log.e(TAG, "消息队列加入失败")
        }
    }

    /**
     * 开始下载
     */
    @Synchronized
    fun start() {
        // Being @Synchronized, this check cannot run alongside the worker's empty-queue check, so
        // at most one worker loop runs per client.
        if (null == mOkHttpClient) {
            mOkHttpClient = OkHttpClient.Builder().connectTimeout(10 * 1000, TimeUnit.MILLISECONDS).build()
            thread { startDownload() }
        } else Log.e(TAG, "下载线程已经开启")
    }

    /**
     * 数据从阻塞队列获取
     */
    private fun startDownload() {
        var isStart = true
        while (isStart) {
            // poll returns null at once on an empty queue instead of waiting, which is what lets
            // the loop reach its shutdown branch.
            val entry = mArrayBlockingQueue.poll()
            if (null == entry) synchronized(this) {
                // Clearing the client, under start()'s lock and only while the queue is still
                // empty, marks the worker as stopped, so the next start() builds a new client and
                // thread. Entries offered after the queue drains wait until start() is called again.
                if (mArrayBlockingQueue.isEmpty()) {
                    isStart = false
                    mOkHttpClient = null
                    Log.e(TAG, "无待操作，关闭！")
                }
            } else {
                // Saves to shared storage get a millisecond timestamp as the file name. The suffix
                // comes from the URL when there is one and from the cached file otherwise.
                if (entry.isLocationSave) {
                    entry.name = Date().time.toString()
                    entry.suffix = if (entry.downloadPath != "") FileUtil.getSuffix(entry.downloadPath) else FileUtil.getSuffix(entry.cachePath)
                    createCacheFile(entry)
                } else if (entry.downloadPath != "") {
                    // Only entities with a download URL go through FileUtil.analysisFile. Its
                    // result is what createCacheFile names and places.
                    createCacheFile(FileUtil.analysisFile(entry))
                } else Log.e(TAG, "下载失败，下载路径为空")
            }
        }
    }

    /**
     * 创建缓存文件
     */
    private fun createCacheFile(f: FileEntity) {
        // 存储位置
        val fileDir = File(getStoragePath(f.type))
        // mkdir creates only the last directory level. When a parent is missing the directory is
        // not made, canWrite fails and the item is skipped.
        if (!fileDir.exists()) fileDir.mkdir()
        if (!File(fileDir.absolutePath).canWrite()) {
            Log.e(TAG, "缓存失败，没有内存卡读写权限")
            return
        }
        // 新文件
        val newFile = File(fileDir, "${f.name}.${f.suffix}")
        // An existing target is only logged. The rename further down still runs against it.
        if (newFile.exists()) Log.e(TAG, "newFile：已下载。absolutePath：${newFile.absolutePath}；path：${newFile.path}")
        // 存储时的临时文件
        val tempFile = File(fileDir, "${f.name}.temp")
        tempFile.deleteOnExit()
        // 缓存文件 2 SD卡(地址)
        if (f.cachePath != "") copyCacheFile2SDCard(f, newFile, tempFile)
        // 下载文件 2 SD卡(地址)
        else downloadSaveLocation(f, newFile, tempFile)
    }

    /**
     * 下载信息存储 2 SD卡
     */
    private fun downloadSaveLocation(f: FileEntity, newFile: File, tempFile: File) {
        val call = mOkHttpClient!!.newCall(Request.Builder().url(f.downloadPath).get().build())
        var inputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            val response = call.execute()
            // Any status other than 200 closes the response and saves nothing.
            if (HttpURLConnection.HTTP_OK == response.code) {
                inputStream = response.body?.byteStream()
                fileOutputStream = FileOutputStream(tempFile)
                val buffer = ByteArray(1024 * 4)
                var len: Int
                var total: Long = 0
                // contentLength is -1 when the server sends no length. onProgressUpdate then logs
                // nothing, and the completion check below accepts the result.
                val sum = response.body!!.contentLength()
                // With sum 10240 this computes 1*100/10240 = 0, so 0% is logged unless
                // mLastPercent is already 0.
                onProgressUpdate(1, sum)
                if (null == inputStream) {
                    Log.e(TAG, "inputStream为空")
                } else {
                    run<Unit> {
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            fileOutputStream.write(buffer, 0, len)
                            fileOutputStream.flush()
                            total += len.toLong()
                            onProgressUpdate(total, sum)
                        }
                        // Completion needs the byte count to equal contentLength, or the end of a
                        // body sent without a length (-1).
                        if (total == sum || sum == -1L) {
                            Log.e(TAG, "下载完成")
                            // If the rename fails, the temp file stays where it is and no event,
                            // database update or scan happens.
                            if (tempFile.renameTo(newFile)) {
                                // cachePath is updated before addDatabaseManage, so the database
                                // option carries the saved file's path.
                                f.cachePath = newFile.path
                                if (f.isLocationSave) {
                                    // LOCATION_PATH is the value getStoragePath set for this
                                    // entity inside createCacheFile.
                                    EventBus.getDefault().post(FileSaveSuccessEvent(LOCATION_PATH))
                                } else {
                                    addDatabaseManage(f)
                                }
                                // 通知媒体更新
                                MediaScannerConnection.scanFile(AppContext, arrayOf(newFile.path), null, null)
                            }
                        } else Log.e(TAG, "已下载/总体：$total/$sum")
                    }
                }
            } else {
                Log.e(TAG, "下载路径异常")
                response.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 缓存文件拷贝 2 SD卡(地址)
     */
    private fun copyCacheFile2SDCard(f: FileEntity, newFile: File, tempFile: File) {
        var inputStream: FileInputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            // Reads from the local cachePath. No network call and no progress logging happen here.
            inputStream = FileInputStream(f.cachePath)
            fileOutputStream = FileOutputStream(tempFile)
            val buffer = ByteArray(1024 * 4)
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                fileOutputStream.write(buffer, 0, len)
                fileOutputStream.flush()
            }
            // On this path a successful rename always posts the save event, whatever
            // isLocationSave says, and no database option is queued.
            if (tempFile.renameTo(newFile)) {
                EventBus.getDefault().post(FileSaveSuccessEvent(LOCATION_PATH))
                // 通知媒体更新
                MediaScannerConnection.scanFile(AppContext, arrayOf(newFile.path), null, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 操作数据库(压入队列)
     */
    private fun addDatabaseManage(f: FileEntity) {
        // 查看是否需要保存
        val option: DatabaseOptionEntity? = when (f.type) {
            // As a when expression over MessageType this must cover every value, so adding a
            // MessageType fails to compile until it gets a branch here.
            MessageType.LOCATION_DIDU_PICTURE -> null                                                                   // 不处理
            MessageType.LOCATION_OTHER -> DatabaseOptionEntity(DatabaseOptionIntentType.USER_UPDATE, file = f)
            MessageType.LOCATION_AVATAR -> DatabaseOptionEntity(DatabaseOptionIntentType.USER_UPDATE, file = f)
            MessageType.PICTURE -> DatabaseOptionEntity(DatabaseOptionIntentType.MESSAGE_UPDATE_CACHE, file = f)
            MessageType.FILE -> DatabaseOptionEntity(DatabaseOptionIntentType.MESSAGE_UPDATE_CACHE, file = f)
            MessageType.AUDIO -> DatabaseOptionEntity(DatabaseOptionIntentType.MESSAGE_UPDATE_CACHE, file = f)
            MessageType.VIDEO -> DatabaseOptionEntity(DatabaseOptionIntentType.MESSAGE_UPDATE_CACHE, file = f)
            MessageType.LOCATION_RE_DOWNLOAD -> DatabaseOptionEntity(DatabaseOptionIntentType.MESSAGE_UPDATE_CACHE, file = f)
            MessageType.LOCATION_DIDU_FILE -> null                                                                      // 不处理
            MessageType.TEXT -> null                                                                                    // 不处理
        }
        // 压入队列
        if (option != null) {
            // The option is queued first and DatabaseManage.start is called afterwards, so the
            // option is already queued when start runs.
            DatabaseManage.addDatabaseOption(option)
            DatabaseManage.start(AppContext)
        }
    }

    /**
     * 获取存储路径
     */
    private fun getStoragePath(type: MessageType): String {
        // Types with no path branch below keep this default. LOCATION_DIDU_PICTURE is the only
        // type that sets both path and LOCATION_PATH.
        var path: String = LOCATION_PATH_FILE
        when (type) {
            MessageType.AUDIO -> path = StorageUtil.AUDIO_PATH
            MessageType.FILE -> path = StorageUtil.FILE_PATH
            MessageType.PICTURE -> path = StorageUtil.AVATAR_PATH
            MessageType.VIDEO -> path = StorageUtil.VIDEO_PATH
            MessageType.TEXT -> LOCATION_PATH = LOCATION_PATH_FILE
            MessageType.LOCATION_AVATAR -> LOCATION_PATH = LOCATION_PATH_FILE
            MessageType.LOCATION_DIDU_FILE -> LOCATION_PATH = LOCATION_PATH_FILE
            MessageType.LOCATION_DIDU_PICTURE -> {
                LOCATION_PATH = LOCATION_PATH_PICTURE
                path = LOCATION_PATH_PICTURE
            }
            MessageType.LOCATION_OTHER -> LOCATION_PATH = LOCATION_PATH_FILE
            MessageType.LOCATION_RE_DOWNLOAD -> LOCATION_PATH = LOCATION_PATH_FILE
        }
        return path
    }

    /**
     * 下载进度更新
     */
    private fun onProgressUpdate(downloaded: Long, target: Long) {
        // 长度未知或为 0 时无法计算进度
        if (target <= 0L) return
        // Example: 2048 of 10240 bytes gives 20, which is logged once. mLastPercent suppresses
        // repeats of the same percentage and is shared across downloads.
        val percent = (downloaded * 100 / target).toInt()
        // Logs only at multiples of 20. For example 5120 of 10240 gives 50 and is skipped, while
        // 8192 gives 80 and is logged.
        if (percent % 20 == 0 && mLastPercent != percent) {
            mLastPercent = percent
            Log.e(TAG, "下载进度：$mLastPercent%")
        }
    }
}
