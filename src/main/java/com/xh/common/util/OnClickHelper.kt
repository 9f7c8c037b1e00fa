package com.xh.common.util

import android.os.SystemClock
import android.view.View

/**
 * Sets a click listener that ignores a tap coming within MIN_INTERVAL ms of the last one it let
 * through on the same view, so a double tap doesn't open a screen or send a request twice.
 */
object OnClickHelper {
    private const val MIN_INTERVAL = 500L

    @JvmStatic
    fun setOnClickListener(view: View, listener: View.OnClickListener) {
        var last = -MIN_INTERVAL
        view.setOnClickListener { v ->
            val now = SystemClock.elapsedRealtime()
            if (now - last >= MIN_INTERVAL) {
                last = now
                listener.onClick(v)
            }
        }
    }
}
