package com.xh.common.util

/**
 * Tells a second tap that follows the first within INTERVAL milliseconds.
 */
object DoubleClick {
    private const val INTERVAL = 500L

    private var lastClick = 0L

    /** True on the second of two taps in a row; the tap after it starts a new pair. */
    @Synchronized
    fun isDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        val isDouble = now - lastClick < INTERVAL
        lastClick = if (isDouble) 0L else now
        return isDouble
    }
}
