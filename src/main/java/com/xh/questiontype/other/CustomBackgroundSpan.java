/*
 * Draws a span's text on a rounded-rectangle background, with a chosen background color, text
 * color and corner radius. The span reserves its width in getSize, and draw reads that stored
 * width back.
 */
package com.xh.questiontype.other;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 自定义背景
 */

public class CustomBackgroundSpan extends ReplacementSpan {
    //背景颜色
    private int mBackgroundColor;
    //圆角度数
    private int mRadius = 4;
    //文字颜色
    private int mTextColor = Color.WHITE;
    //填充大小
    private int mPaddingLR = 2;
    private int mPaddingTB = 2;
    //背景总长度
    private int mSize;

    public CustomBackgroundSpan(int backgroundColor, int textColor, int radius) {
        this.mBackgroundColor = backgroundColor;
        this.mTextColor = textColor;
        this.mRadius = radius;
    }

    public CustomBackgroundSpan(int backgroundColor, int radius) {
        this.mBackgroundColor = backgroundColor;
        this.mRadius = radius;
    }

    /**
     * 通过此方法设置整个字符宽度（包含paddingHorizontal）
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the text width plus mPaddingLR times the radius; for example, 30px of text
        // with padding 2 and radius 8 gives 46. fm is not changed, so the line height stays the
        // paint's own.
        mSize = (int) (paint.measureText(text, start, end) + mPaddingLR * mRadius);
        return mSize;
    }

    /**
     * 通过此方法可以绘制背景和文字
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        //画背景
        paint.setColor(mBackgroundColor);
        paint.setAntiAlias(true);
        // The rectangle runs from the baseline plus ascent down to the baseline plus descent plus
        // mPaddingTB.
        RectF rect = new RectF(x, y + paint.ascent(), x + mSize, y + paint.descent() + mPaddingTB);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        //画字
        paint.setColor(mTextColor);
        // The x offset is half of the extra width from getSize (8 in the example above), which
        // centers the text horizontally.
        canvas.drawText(text, start, end, x + mRadius * mPaddingLR / 2, y + mPaddingTB / 2, paint);
    }

    public int getPaddingLR() {
        return mPaddingLR;
    }

    public void setPaddingLR(int paddingLR) {
        this.mPaddingLR = paddingLR;
    }

    public int getPaddingTB() {
        return mPaddingTB;
    }

    public void setPaddingTB(int paddingTB) {
        this.mPaddingTB = paddingTB;
    }
}
