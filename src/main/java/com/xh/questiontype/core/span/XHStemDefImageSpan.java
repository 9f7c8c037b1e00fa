/*
 * Replacement span that draws a swappable Drawable in place of its text, with the drawable's
 * bottom on the line bottom. getSize raises the line's ascent to the drawable's height and reports
 * bounds.right as the width. draw shifts the canvas so the drawable ends at the line bottom.
 * onClick first runs a one-shot reload listener if one is set, and otherwise reports the URL
 * through the tag handler's click listener. If neither exists, the click does nothing. setDrawable
 * changes only what is drawn next; the size stays the old one until the text is measured again.
 */
package com.xh.questiontype.core.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.xh.questiontype.core.IStemImgReLoadListener;
import com.xh.questiontype.core.base.XHTagHandler;

/**
 * 题干中的图片, 底部与行底对齐。图片可以更换(加载中、加载完成、加载失败, 或题干按钮的各个状态)。
 * 点击: 加载失败时重新加载, 否则回调 onStemDefImageClick(url)。
 */
public class XHStemDefImageSpan extends ReplacementSpan {

    private Drawable mDrawable;

    private final String mUrl;

    /**
     * 图片标签的处理者, 用于取点击监听; 题干按钮没有
     */
    private final XHTagHandler mTagHandler;

    private IStemImgReLoadListener mReLoadListener;

    public XHStemDefImageSpan(Drawable drawable, String url, XHTagHandler tagHandler) {
        mDrawable = drawable;
        mUrl = url;
        mTagHandler = tagHandler;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setStemImageReLoadListener(IStemImgReLoadListener reLoadListener) {
        mReLoadListener = reLoadListener;
    }

    public void removeStemImageReLoadListener() {
        mReLoadListener = null;
    }

    public void onClick(View widget) {
        if (mReLoadListener != null) {
            // The listener is cleared before it is called, so each listener fires at most once.
            // Later clicks go to the image-click path unless a new listener is set.
            IStemImgReLoadListener reLoadListener = mReLoadListener;
            mReLoadListener = null;
            reLoadListener.onReLoad();
        } else if (mTagHandler != null) {
            mTagHandler.getSpanClickListener().onStemDefImageClick(mUrl);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (mDrawable == null) {
            return 0;
        }
        Rect rect = mDrawable.getBounds();
        if (fm != null) {
            // The ascent becomes the drawable's full height and the descent 0, so it sits wholly
            // above the baseline. Bounds of (0,0,200,80) give an ascent of -80 and a width of 200.
            // Only right and bottom are read, which assumes left and top are 0.
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        if (mDrawable == null) {
            return;
        }
        canvas.save();
        // With bottom at 300 and a drawable height of 80, drawing starts at y 220, so the image's
        // bottom meets the line bottom.
        canvas.translate(x, bottom - mDrawable.getBounds().bottom);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
