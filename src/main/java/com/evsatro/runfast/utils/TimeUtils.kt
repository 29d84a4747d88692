package com.evsatro.runfast.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Times as the send dialog shows and sends them; stamps are in seconds.
 */
object TimeUtils {
    /** "12-16 14:30" */
    fun getMDHMDate(seconds: Long): String = format("MM-dd HH:mm", seconds)

    /** "2026-12-16" */
    fun getYMDData(seconds: Long): String = format("yyyy-MM-dd", seconds)

    /** The stamp of "2026-12-16 14:30", or "" when the text is no such time. */
    fun dateTimeStamp(time: String): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time, java.text.ParsePosition(0))?.let { (it.time / 1000).toString() } ?: ""

    internal fun format(pattern: String, seconds: Long): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(seconds * 1000))
}

/**
 * The booked delivery time: its text ("2026-12-16 14:30送达") and back to the stamp.
 */
object PreTimeUtils {
    fun getPreTims(seconds: Long): String = TimeUtils.format("yyyy-MM-dd HH:mm", seconds) + "送达"

    /** The stamp of "2026-12-16 14:30" (what getPreTims gives less its "送达"), 0 for other text. */
    fun getPreTime(time: String): Long = TimeUtils.dateTimeStamp(time.trim()).toLongOrNull() ?: 0
}
