/*
 * Drawable that keeps an image URL and draws a bitmap handed to it later, scaled to fill its
 * bounds. Before a bitmap arrives it draws nothing but still takes up its bounds. Size comes from
 * the bounds alone: the constructor sets the declared size, and setBitmapDimens replaces it. The
 * intrinsic width and height report those bounds, so layout sees the current size. setBitmap
 * redraws through invalidateSelf, which reaches a view only through the Drawable callback.
 */
package com.xh.questiontype.core.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 题干网络图片的占位: 图片下载前后都由 GlideUtils 设置图片及其尺寸。
 * Callback 需设置为显示题干的 TextView, 设置图片后才会刷新。
 */
public class AsyncBitmapDrawable extends Drawable {

    private final String mSrc;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private Bitmap mBitmap;

    /**
     * @param width  标签中声明的宽度, -1 表示未声明
     * @param height 标签中声明的高度, -1 表示未声明
     */
    public AsyncBitmapDrawable(String src, int width, int height) {
        mSrc = src;
        // An undeclared size of -1 is clamped to 0, so (-1, 120) gives bounds of 0x120.
        setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
    }

    public String getSrc() {
        return mSrc;
    }

    /**
     * 图片显示的尺寸(px)
     */
    public void setBitmapDimens(int width, int height) {
        setBounds(0, 0, width, height);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // A null source rect scales the whole bitmap into the bounds. A recycled bitmap is
            // skipped because drawing it would throw.
            canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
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
