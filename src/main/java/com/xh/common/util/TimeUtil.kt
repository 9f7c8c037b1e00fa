package com.xh.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as the screens show and send them: "yyyy-MM-dd" in the device's time zone.
 */
object TimeUtil {
    private const val DAY_PATTERN = "yyyy-MM-dd"

    /** Midnight of the day s names, or null when s is not "yyyy-MM-dd". */
    fun getDayDateFromStr(s: String): Date? = try {
        SimpleDateFormat(DAY_PATTERN, Locale.US).apply { isLenient = false }.parse(s)
    } catch (e: ParseException) {
        null
    }

    fun getCurrentDayStr(): String = millsToTimeStr(System.currentTimeMillis())

    fun millsToTimeStr(ms: Long): String = SimpleDateFormat(DAY_PATTERN, Locale.US).format(Date(ms))

    /** A length in seconds as "mm:ss", or "h:mm:ss" from one hour up. */
    fun getFormatTimeLength(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%02d:%02d", m, s)
    }
}
