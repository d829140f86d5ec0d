/*
 * Measures and clears the app's internal and external cache and files directories. clearCache and
 * getCacheSize walk the same four roots: cacheDir, filesDir, externalCacheDir and
 * getExternalFilesDir(null). The external roots are skipped when the platform returns null for
 * them. Removal recurses through deleteFolderFile and sizing recurses through getFolderSize.
 * getFormatSize turns the byte total into a short string with a unit.
 */
package com.rennenex.delivery.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal

/**
 * 清除App内部存储(/data/data/com.xxx.xxx/files) & 外部存储(/storage/emulated/0/android/data/com.xxx.xxx/files)
 */
fun clearCache(context: Context) {
    try {
        //App内部存储(/data/data/com.xxx.xxx/files)
        val internalCachePath: String = context.cacheDir.absolutePath
        val internalFilesPath: String = context.filesDir.absolutePath

        //App外部存储(/storage/emulated/0/android/data/com.xxx.xxx/files)
        val externalCachePath: String? = context.externalCacheDir?.absolutePath
        val externalFilesPath: String? = context.getExternalFilesDir(null)?.absolutePath

        // Passing false empties each root but keeps the root directory itself, so the app can keep
        // using it.
        deleteFolderFile(internalCachePath, false)
        deleteFolderFile(internalFilesPath, false)
        externalCachePath?.let {
            deleteFolderFile(it, false)
        }
        externalFilesPath?.let {
            deleteFolderFile(it, false)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Returns the combined size of the four roots, formatted; if any step throws, the result is "0M".
 */
fun getCacheSize(context: Context): String {
    return try {
        val internalCache = context.cacheDir
        val internalFiles = context.filesDir

        val externalCache = context.externalCacheDir
        val externalFiles = context.getExternalFilesDir(null)

        getFormatSize(
            (getFolderSize(internalCache)
                    + getFolderSize(internalFiles)
                    + (if (externalCache != null) getFolderSize(externalCache) else 0L)
                    + (if (externalFiles != null) getFolderSize(externalFiles) else 0L))
                .toDouble()
        )
    } catch (e: Exception) {
        "0M"
    }

}

//递归
@Throws(Exception::class)
private fun getFolderSize(file: File): Long {
    // Adds up file lengths depth-first. If listFiles returns null (not a directory or unreadable),
    // the loop throws, the error is caught, and the size counted so far is returned.
    var size: Long = 0
    try {
        val fileList = file.listFiles()
        for (subFile in fileList) {
            size += if (subFile.isDirectory) {
                getFolderSize(subFile)
            } else {
                subFile.length()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return size
}

/**
 * 格式化单位
 *
 * @param size byte
 */
private fun getFormatSize(size: Double): String {
    // Divides by 1024 until the value drops below 1 at the next unit, then rounds half-up to two
    // decimals. For example, 1536 bytes gives kiloByte 1.5, which becomes "1.50K".
    val kiloByte = size / 1024
    if (kiloByte < 1) {
        // Below 1024 bytes the raw Double is printed, so 512 bytes becomes "512.0B".
        return size.toString() + "B"
    }
    val megaByte = kiloByte / 1024
    if (megaByte < 1) {
        return BigDecimal(kiloByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K"
    }
    val gigaByte = megaByte / 1024
    if (gigaByte < 1) {
        return BigDecimal(megaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M"
    }
    val teraBytes = gigaByte / 1024
    return if (teraBytes < 1) {
        BigDecimal(gigaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G"
    } else BigDecimal(
        teraBytes
    ).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T"
}

/**
 * Deletes children first with deleteThisPath = true, so everything below filePath is removed.
 * filePath itself is removed only when the flag is set. It returns false only when an exception is
 * caught.
 */
private fun deleteFolderFile(filePath: String, deleteThisPath: Boolean): Boolean {
    try {
        val file = File(filePath)
        // 处理目录
        if (file.isDirectory) {
            val files = file.listFiles()
            for (i in files.indices) {
                val childFile = files[i]
                deleteFolderFile(childFile.absolutePath, true)
            }
        }
        if (deleteThisPath) {
            if (!file.isDirectory) {
                file.delete()
            } else {
                val files = file.listFiles()
                // A directory is deleted only once its listing is empty, that is, after the
                // recursive pass above has cleared it.
                if (files.isEmpty()) {
                    file.delete()
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
    return true
}
