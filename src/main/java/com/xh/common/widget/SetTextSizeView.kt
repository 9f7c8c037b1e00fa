/*
 * Track, stop dots and thumb all take their x position from stopX, so drawing and touch handling
 * agree on where each stop lies. current is the only state; drawing reads it and touch or
 * setCurrentProgress change it.
 */
package com.xh.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.xh.aqckunc.R

/**
 * A slider with three stops (0, 1, 2: the normal, big and biggest question text). A tap or drag
 * moves the thumb to the nearest stop and, when the stop changed, tells the listener;
 * setCurrentProgress moves it without telling.
 */
class SetTextSizeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun interface OnPointResultListener {
        fun onPointResult(point: Int)
    }

    /**
     * Pixels per dp, used to scale the stroke and the radius constants.
     */
    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFBBBBBB.toInt()
        strokeWidth = 2 * density
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = resources.getColor(R.color.color_59d1a3)
    }
    private var listener: OnPointResultListener? = null
    private var current = 0

    fun setOnPointResultListener(listener: OnPointResultListener) {
        this.listener = listener
    }

    fun setCurrentProgress(point: Int) {
        // Out-of-range values are clamped, so 5 becomes 2 and -1 becomes 0.
        current = point.coerceIn(0, STOPS - 1)
        invalidate()
    }

    private fun stopX(point: Int): Float {
        // Ends are inset by the thumb radius so the thumb is not clipped at the outer stops.
        // Example: width 300, no padding, density 2 gives left 24, right 276, and stop 1 at 24 +
        // 252 * 1 / 2 = 150.
        val left = paddingLeft + THUMB_RADIUS * density
        val right = width - paddingRight - THUMB_RADIUS * density
        return left + (right - left) * point / (STOPS - 1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height fits the thumb diameter plus padding; width takes what the parent offers.
        val height = (THUMB_RADIUS * 2 * density).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawLine(stopX(0), y, stopX(STOPS - 1), y, linePaint)
        for (point in 0 until STOPS) {
            canvas.drawCircle(stopX(point), y, STOP_RADIUS * density, linePaint)
        }
        // Drawn last so the thumb covers the stop dot under it.
        canvas.drawCircle(stopX(current), y, THUMB_RADIUS * density, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            // A disabled view takes no part in the gesture.
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // In the example above, a touch at x 100 is 76, 50 and 176 away from the stops, so
                // stop 1 wins; on a tie minByOrNull keeps the lower stop.
                val nearest = (0 until STOPS).minByOrNull { Math.abs(stopX(it) - event.x) } ?: current
                if (nearest != current) {
                    current = nearest
                    invalidate()
                    listener?.onPointResult(nearest)
                }
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    // Lets click listeners and accessibility services see the tap.
                    performClick()
                }
            }
        }
        // Consuming every event keeps MOVE and UP coming after DOWN.
        return true
    }

    private companion object {
        const val STOPS = 3
        const val STOP_RADIUS = 4
        const val THUMB_RADIUS = 12
    }
}
