package com.rennenex.delivery.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileUtils {
    /**
     * A file path for a picked content [uri]: the file's own path when the provider names one,
     * else a copy in the cache folder; null when it cannot be read.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                    val path = if (index >= 0) it.getString(index) else null
                    if (path != null && File(path).canRead()) return path
                }
            }
            val copy = File(context.cacheDir, "pick_${System.currentTimeMillis()}")
            context.contentResolver.openInputStream(uri)?.use { input ->
                copy.outputStream().use { input.copyTo(it) }
            } ?: return null
            return copy.absolutePath
        } catch (e: Exception) {
            return null
        }
    }
}
