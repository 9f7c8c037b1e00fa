/*
 * An image span that sizes and draws its drawable centered on its text line. getSize widens the
 * line's font metrics so a tall image fits with equal room above and below the text, and reports
 * the drawable's right bound as the width; draw then centers the drawable vertically in the line
 * box it is given.
 */
package com.xh.questiontype.format.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import com.xh.richtext.XHRichText;

/**
 * 题干中的图片(题干图片、序号按钮、批改符号), 图片画在 XHRichText.UrlDrawable 中, 与所在行垂直居中
 */
public class CustomImageSpan extends ImageSpan {

    public CustomImageSpan(@NonNull XHRichText.UrlDrawable drawable, String source) {
        super(drawable, source);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Ascent is negative, so this is the full text height: ascent -28 and descent 8 give
            // 36.
            int textHeight = fontMetrics.descent - fontMetrics.ascent;
            // The line grows to the image, evenly above and below the text.
            int extra = Math.max(0, height - textHeight) / 2;
            // An image 60 tall against text 36 gives extra 12, so ascent becomes -40 and descent
            // 20; an image no taller than the text leaves the metrics as they are, and integer
            // division drops an odd pixel.
            fm.ascent = fontMetrics.ascent - extra;
            fm.descent = fontMetrics.descent + extra;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width is the right bound rather than width(), so a non-zero left bound adds space
        // before the image.
        return drawable.getBounds().right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // With top 0, bottom 60 and an image 40 tall, the canvas moves down 10; save and restore
        // keep this translation from affecting later drawing.
        canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
