/*
 * Reads the screen height in pixels from the context's display metrics.
 */
package com.rennenex.delivery.utils

import android.content.Context

object ScreenUtil {
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
