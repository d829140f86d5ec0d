package com.rennenex.delivery.utils

import android.content.Context

object AppUtils {
    /**
     * The app's versionName from its package info, or null when it cannot be read.
     */
    fun getVersionName(context: Context): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        null
    }
}
