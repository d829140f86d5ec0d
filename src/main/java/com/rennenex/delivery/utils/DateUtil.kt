package com.rennenex.delivery.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * "yyyy-MM-dd HH:mm:ss" to milliseconds since the epoch, as text.
     */
    fun dateToStamp(date: String): String =
        SimpleDateFormat(PATTERN, Locale.CHINA).parse(date)!!.time.toString()

    /**
     * Milliseconds since the epoch, as text, to "yyyy-MM-dd HH:mm:ss".
     */
    fun stampToDate(stamp: String): String =
        SimpleDateFormat(PATTERN, Locale.CHINA).format(Date(stamp.toLong()))
}
