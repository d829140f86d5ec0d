package com.rennenex.delivery.download

import android.app.Service
import android.content.Intent
import android.os.IBinder
import kotlin.concurrent.thread

/**
 * General update: downloads the APK named by the extra "EXTRA_URL" in the background and hands
 * it to the installer, then stops.
 */
class ApkDownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("EXTRA_URL")
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        thread {
            UpdateManager.download(this, url)?.let { UpdateManager.install(this, it) }
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }
}
