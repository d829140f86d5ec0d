package com.rennenex.delivery.utils

import android.app.ActivityManager
import android.content.Context

object ServiceClear {
    /**
     * Whether a service of this app with the given class name is running.
     */
    @Suppress("DEPRECATION")
    fun checkServiceExist(context: Context, className: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
    }
}
