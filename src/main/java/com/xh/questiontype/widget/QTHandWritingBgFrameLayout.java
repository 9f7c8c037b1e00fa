/*
 * Frame layout that paints ruled guide lines behind its children for a handwriting area. The bg
 * type attribute, read once in the constructor, picks one of two styles: reply style, which is
 * evenly spaced horizontal lines inset from the sides, or revise style, which is a square grid.
 * Spacing and padding are also fixed at construction. They are either scaled by
 * TextViewAdaptationUtil's ratio or converted from dp by DensityUtil, depending on
 * isNoteCreatedNewVersion(). onLayout records the size and onDraw reads it, so nothing is drawn
 * until a layout pass has produced a nonzero width and height.
 */
package com.xh.questiontype.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.DensityUtil;

/**
 * 每个题目有个固定的手写区背景
 * 自定义FrameLayout which  support 背景线
 */
public class QTHandWritingBgFrameLayout extends FrameLayout {
    private static final String TAG = "QTHandWritingFrameLayout";

    /**
     * Values of the qt_hand_writing_bg_type attribute; when the attribute is absent, REPLY_BG_TYPE
     * is used.
     */
    private static final int REPLY_BG_TYPE = 0;
    private static final int REVISE_BG_TYPE = 1;

    private int mCurBgType;
    //size data
    private int mHWWidth, mHWHeight;
    private Paint mHWPaint;

    /**
     * Gap in pixels between neighbouring lines. It stays 0 for an unrecognised bg type, which
     * makes both draw methods return early.
     */
    private int mHWLineSpacing;
    /**
     * Inset in pixels from the edges. Only the reply type sets it, so the revise grid uses 0 and
     * its lines reach the view's edges.
     */
    private int mHWPadding;

    public QTHandWritingBgFrameLayout(Context context) {
        this(context, null);
    }

    public QTHandWritingBgFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QTHandWritingBgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //ViewGroup skips onDraw() by default; enable it so the background lines are drawn
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QTHandWritingBgFrameLayout);
        int curBgTypeForStore = typedArray.getInt(R.styleable.QTHandWritingBgFrameLayout_qt_hand_writing_bg_type, REPLY_BG_TYPE);
        typedArray.recycle();
        mCurBgType = curBgTypeForStore;

        boolean isNoteCreatedNewVersion = TextViewAdaptationUtil.isNoteCreatedNewVersion();
        switch (mCurBgType) {
            case REPLY_BG_TYPE:
                if (isNoteCreatedNewVersion) {
                    // Example: with an adaptation ratio of 1.5, reply lines are 84 px apart with a
                    // 9 px inset.
                    mHWLineSpacing = (int) (56 * TextViewAdaptationUtil.getAdaptationRadio());
                    mHWPadding = (int) (6 * TextViewAdaptationUtil.getAdaptationRadio());
                } else {
                    mHWLineSpacing = DensityUtil.dp2px(56);
                    mHWPadding = DensityUtil.dp2px(6);
                }
                break;
            // Only the spacing is set for the revise type, 48 units against the reply type's 56,
            // so grid cells are smaller than reply rows.
            case REVISE_BG_TYPE:
                if (isNoteCreatedNewVersion) {
                    mHWLineSpacing = (int) (48 * TextViewAdaptationUtil.getAdaptationRadio());
                } else {
                    mHWLineSpacing = DensityUtil.dp2px(48);
                }
            default:
                break;
        }

        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.qt_handwriting_bg_stroke_width);
        mHWPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        mHWPaint.setStyle(Paint.Style.STROKE);
        mHWPaint.setStrokeWidth(strokeWidth);
        mHWPaint.setColor(getResources().getColor(R.color.hand_writing_bg_paint_color));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached only when the bounds change, so onDraw uses the last laid-out width
        // and height.
        if (changed) {
            mHWWidth = getWidth();
            mHWHeight = getHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //UI size can not be 0
        if (mHWWidth == 0 || mHWHeight == 0) {
            return;
        }

        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "mHWWidth = [" + mHWWidth + "], mHWHeight = [" + mHWHeight + "], mCurBgType = [" + (mCurBgType == REPLY_BG_TYPE ? "REPLY_BG_TYPE" : "REVISE_BG_TYPE") + "]");
        }

        switch (mCurBgType) {
            case REPLY_BG_TYPE:
                onDrawReplyBg(canvas);
                break;
            case REVISE_BG_TYPE:
                onDrawReviseBg(canvas);
                break;
            default:
                break;
        }
    }

    private void onDrawReplyBg(Canvas canvas) {
        if (mHWLineSpacing <= 0) return;
        // Integer division drops a partial row. Example: a 200 px tall view with 56 px spacing
        // draws 3 lines, at y = 56, 112 and 168, and none along the top edge.
        int totalRows = mHWHeight / mHWLineSpacing;

        for (int row = 1; row <= totalRows; ++row) {
            int y = mHWLineSpacing * row;
            canvas.drawLine(mHWPadding, y, mHWWidth - mHWPadding, y, mHWPaint);
        }
    }

    private void onDrawReviseBg(Canvas canvas) {
        if (mHWLineSpacing <= 0) return;
        // Vertical lines run between the top and bottom insets, and horizontal lines between the
        // left and right insets. Example: with spacing 48, a 100 by 150 view gets columns at x =
        // 48 and 96 and rows at y = 48, 96 and 144.
        int totalCols = mHWWidth / mHWLineSpacing;
        int totalRows = mHWHeight / mHWLineSpacing;
        int lowY = mHWHeight - mHWPadding;
        int maxX = mHWWidth - mHWPadding;

        for (int col = 1; col <= totalCols; ++col) {
            int x = mHWLineSpacing * col;
            canvas.drawLine(x, mHWPadding, x, lowY, mHWPaint);
        }

        for (int row = 1; row <= totalRows; ++row) {
            int y = mHWLineSpacing * row;
            canvas.drawLine(mHWPadding, y, maxX, y, mHWPaint);
        }
    }
}
