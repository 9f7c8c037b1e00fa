/*
 * Draws its bounds as a filled rectangle in one color, toggling visibility every 500 ms while
 * blinking. start, run and stop form a loop through scheduleSelf: each run flips mShown and
 * reschedules itself. stop clears mBlinking, so a run that is already pending returns without
 * rescheduling. Scheduling and invalidation go through the Drawable callback, so without one the
 * cursor never blinks.
 */
package com.xh.questiontype.core.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 输入小空的光标: 每 500 毫秒闪烁一次。
 * 只有设置了 Callback(显示题干的 XHTextEditView)时才会闪烁刷新。
 */
public class CursorDrawable extends Drawable implements Runnable {

    private static final long BLINK = 500;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mBlinking;

    private boolean mShown = true;

    public CursorDrawable(int color) {
        mPaint.setColor(color);
    }

    public void start() {
        mShown = true;
        // The mBlinking guard stops repeated start calls from setting up a second runnable chain.
        // A repeated start still makes the cursor visible again right away.
        if (!mBlinking) {
            mBlinking = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + BLINK);
        }
        invalidateSelf();
    }

    public void stop() {
        mBlinking = false;
        mShown = false;
        unscheduleSelf(this);
        invalidateSelf();
    }

    @Override
    public void run() {
        // A run posted before stop can still arrive; returning here ends the chain.
        if (!mBlinking) {
            return;
        }
        mShown = !mShown;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + BLINK);
    }

    @Override
    public void draw(Canvas canvas) {
        // Both flags must hold, so after stop nothing is drawn even if mShown were true.
        if (mBlinking && mShown) {
            canvas.drawRect(getBounds(), mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
