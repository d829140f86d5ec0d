/*
 * Downloads an APK and opens the system installer on it. update shows a modal progress dialog,
 * downloads on a background thread and posts progress and the result to the main thread, then
 * either installs the file or shows an error toast. download and install can also be called
 * without the dialog.
 */
package com.rennenex.delivery.download

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.rennenex.delivery.ext.errorToast
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import kotlin.concurrent.thread

/**
 * Forced update: a dialog that cannot be dismissed shows the download of the APK at [url]; when
 * it is complete the APK is handed to the installer.
 */
class UpdateManager(private val context: Context, private val url: String) {

    fun update() {
        val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        val dialog = AlertDialog.Builder(context)
            .setTitle("正在更新")
            .setView(progressBar)
            .setCancelable(false)
            .create()
        dialog.show()
        val main = Handler(Looper.getMainLooper())
        thread {
            // The view may only be changed on the main thread, so each percentage is posted to the
            // main looper.
            val apk = download(context, url) { percent -> main.post { progressBar.progress = percent } }
            main.post {
                dialog.dismiss()
                if (apk != null) install(context, apk) else errorToast("更新下载失败")
            }
        }
    }

    companion object {
        /**
         * Downloads [url] into the app's download folder; null when the server does not answer
         * 200 or the connection fails.
         */
        fun download(context: Context, url: String, progress: (Int) -> Unit = {}): File? = try {
            // Falls back to the cache directory when external storage is unavailable; every
            // download overwrites the same update.apk.
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.cacheDir
            val apk = File(dir, "update.apk")
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                // A non-200 reply returns before the file is opened, so any earlier update.apk is
                // left as it was.
                if (response.code != 200 || body == null) return null
                val total = body.contentLength()
                var read = 0L
                body.byteStream().use { input ->
                    apk.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            read += n
                            // Progress is sent only when the length is known. For 5,000,000 bytes
                            // with 2,500,000 read it sends 50; the multiplication is done in Long,
                            // so large files cannot overflow it.
                            if (total > 0) progress((read * 100 / total).toInt())
                        }
                    }
                }
                apk
            }
        } catch (e: Exception) {
            // Any exception, including a stream that breaks during the copy, gives null, and a
            // partly written file stays on disk.
            null
        }

        /** Opens the system installer on [apk]. */
        fun install(context: Context, apk: File) {
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", apk)
            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // A context that is not an Activity, such as the download service, needs a new task to
            // start the installer.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
