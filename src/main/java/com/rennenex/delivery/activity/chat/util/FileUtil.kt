/*
 * Helpers for chat media files: deriving suffixes and names, checking existence, reading audio
 * length, grabbing video thumbnails and resizing or watermarking bitmaps. getSuffix reduces a path
 * or URL to a listed lowercase extension or "unknow", and analysisFile(FileEntity) builds on it,
 * falling back to a suffix chosen by message type. The media helpers each create and release their
 * own MediaPlayer or MediaMetadataRetriever. getFormatPicture relies on dp2px, which reads display
 * metrics from AppContext.
 */
package com.rennenex.delivery.activity.chat.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.util.TypedValue
import com.rennenex.delivery.AppContext
import com.rennenex.delivery.activity.chat.entity.FileEntity
import com.rennenex.delivery.activity.chat.type.MessageType
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.HashMap

object FileUtil {
    private const val TAG = "FileUtil"

    /**
     * 获取文件的后缀名
     */
    fun getSuffix(path: String): String {
        // Empty paths give "unknow", the same marker used for any extension outside the list
        // below.
        return if (path == "") "unknow"
        else {
            val split = path.split(".")
            if (split.size > 1) {
                var rez = split[split.size - 1].toLowerCase()
                // A query is stripped only when the piece is longer than four characters:
                // "a.JPG?x=1" gives "jpg?x=1", then "jpg"; "a.mp3?" stays "mp3?" and ends as
                // "unknow".
                if (rez.length > 4) {
                    val rezSplit = rez.split("?")
                    rez = if (rezSplit.size > 1) rezSplit[0]
                    else rez
                }
                // Only extensions in this list pass through; all others map to "unknow".
                when (rez) {
                    "jpg" -> rez
                    "jpeg" -> rez
                    "png" -> rez
                    "gif" -> rez
                    "svg" -> rez
                    "caf" -> rez
                    "mp3" -> rez
                    "mp4" -> rez
                    "rm" -> rez
                    "avi" -> rez
                    "wav" -> rez
                    "zip" -> rez
                    "html" -> rez
                    "rar" -> rez
                    "pdf" -> rez
                    "text" -> rez
                    "txt" -> rez
                    "doc" -> rez
                    "docx" -> rez
                    "ppt" -> rez
                    "pptx" -> rez
                    "xls" -> rez
                    "xlsx" -> rez
                    else -> "unknow"
                }
            } else {
                "unknow"
            }
        }
    }

    /**
     * 解析出一个文件的名称和后缀名
     */
    fun analysisFile(f: FileEntity): FileEntity {
        // Entities with an empty downloadPath come back untouched, with no suffix or name set.
        return if (f.downloadPath != "") {
            var suffix = getSuffix(f.downloadPath)
            if (suffix == "unknow") {
                // 如果后缀名未知,需要进一步的匹配判断,可以直接判断后缀名
                suffix = when (f.type) {
                    MessageType.PICTURE -> "jpg"
                    MessageType.LOCATION_AVATAR -> "jpg"
                    MessageType.VIDEO -> "mp4"
                    MessageType.AUDIO -> "mp3"
                    MessageType.FILE -> "txt"
                    else -> "unknow"
                }
            }
            f.suffix = suffix
            // The name joins the type code, current milliseconds and oid, e.g. PICTURE at time 123
            // with oid "x" gives "2123x"; the entity is changed in place and returned.
            f.name = f.type.type + Date().time + f.oid
            f
        } else {
            f
        }
    }

    /**
     * 解析出一个文件的名称和后缀名
     */
    fun analysisFile(path: String): FileEntity {
        // Unlike getSuffix, no list applies: "/a/B.PDF" gives name "B.PDF" and suffix "pdf", and a
        // name without a dot becomes its own suffix.
        val fileEntity = FileEntity(MessageType.LOCATION_OTHER, path)
        fileEntity.name = path.split("/").let {
            it[it.size - 1]
        }
        fileEntity.suffix = fileEntity.name.split(".").let {
            it[it.size - 1].toLowerCase()
        }
        return fileEntity
    }

    /**
     * 获取音频的时长，返回的时间单位是秒
     */
    fun getAudioLength(path: String): Int {
        var length = 0
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare()
            length = mediaPlayer.duration
            mediaPlayer.release()
            // Duration is in milliseconds and truncated to seconds: 2500 gives 2, while 1000 or
            // less gives 0.
            length = if (length > 1000) length / 1000
            else 0
        } catch (e: IOException) {
            e.printStackTrace()
            // On an IOException the player is released and 0 is returned.
            mediaPlayer.release()
        }
        return length
    }

    /**
     * 判断对应路径是否存在,不存在返回false,存在返回true
     */
    fun fileIsExists(filePath: String): Boolean {
        return try {
            // Any exception while checking is reported as false.
            val exists = File(filePath).exists()
            if (!exists) {
                false
            } else {
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 获取视频的截图图
     */
    fun getBitmapCreateVideoThumbnail(url: String, isLocal: Boolean = false): Bitmap? {
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try {
            // Local files use the path overload; otherwise the URL is opened with an empty header
            // map.
            if (isLocal) retriever.setDataSource(url) else retriever.setDataSource(
                url,
                HashMap()
            )
            //时间位置，这里表示获取0位置的缩略图
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST)
        } catch (e: IllegalArgumentException) {
            // A bad source leaves bitmap null, which is returned after release.
            e.printStackTrace()
        } finally {
            try {
                retriever.release()
            } catch (e: RuntimeException) {
                e.printStackTrace()
                // If releasing throws, null is returned even when a frame was obtained.
                return null
            }
        }
        return bitmap
    }

    /**
     * 按160dp等比缩放图片
     */
    fun getFormatPicture(bm: Bitmap?): Bitmap? {
        return if (bm == null) {
            bm
        } else {
            var w = bm.width.toFloat()
            var h = bm.height.toFloat()
            // The longer side is capped at 160dp, keeping the aspect ratio: with 160dp = 480px,
            // 1000x500 becomes 480x240 and 300x900 becomes 160x480; squares take the first branch.
            val pw = dp2px(160).toFloat()
            if (w >= h && w > pw) {
                h = h / w * pw
                w = pw
            } else if (w < h && h > pw) {
                w = w / h * pw
                h = pw
            }
            // Images already within the cap are still copied at their own size.
            Bitmap.createScaledBitmap(bm, w.toInt(), h.toInt(), true)
        }
    }

    /**
     * 获取居中添加水印后的bitmap
     */
    fun createWaterMaskCenter(src: Bitmap, watermark: Bitmap): Bitmap {
        val w = src.width
        val h = src.height
        val bitmapWidth: Int = watermark.width
        val bitmapHeight: Int = watermark.height
        // Integer halves of the size gap centre the watermark: a 100x80 source and 20x20 watermark
        // give left 40, top 30; a larger watermark gets negative offsets and is clipped.
        val left: Int = (w - bitmapWidth) / 2
        val top: Int = (h - bitmapHeight) / 2
        // The result is a new ARGB_8888 bitmap; src and watermark are only read.
        val newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(src, 0F, 0F, null)
        canvas.drawBitmap(watermark, left.toFloat(), top.toFloat(), null)
        canvas.save()
        canvas.restore()
        return newBitmap
    }



    // dp和px之间转换
    private fun dp2px(dp: Int): Int {
        val resources: Resources = AppContext.resources
        // The dp value is scaled by the screen density and truncated toward zero.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

}
