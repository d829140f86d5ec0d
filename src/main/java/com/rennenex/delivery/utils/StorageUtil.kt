package com.rennenex.delivery.utils

import com.rennenex.delivery.AppContext

/**
 * Folders (with a trailing slash) where chat audio, files, pictures and videos are kept.
 */
object StorageUtil {
    private val ROOT: String by lazy {
        (AppContext.getExternalFilesDir(null) ?: AppContext.filesDir).absolutePath + "/"
    }
    val AUDIO_PATH: String get() = dir("audio")
    val FILE_PATH: String get() = dir("file")
    val AVATAR_PATH: String get() = dir("picture")
    val VIDEO_PATH: String get() = dir("video")

    private fun dir(name: String): String {
        val path = "$ROOT$name/"
        java.io.File(path).mkdirs()
        return path
    }
}
