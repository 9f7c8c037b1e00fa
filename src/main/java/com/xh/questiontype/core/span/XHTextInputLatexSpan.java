/*
 * Replacement span for one input blank that keeps its own text, cursor and IME composing text. It
 * draws them either as a rendered formula bitmap or as plain text, with an optional underline and
 * a blinking cursor while focused. Measuring and drawing both use getShownText, the committed text
 * with the composing text spliced in at the cursor. Each edit drops the cached bitmap. Through
 * onTextChanged, it then re-sets the span on the last TextView passed to commitText or
 * setComposingText so the span is measured again. commitText and setComposingText refuse input
 * when the span is not clickable, and focus is granted only when it is clickable.
 */
package com.xh.questiontype.core.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.core.InputSpanListener;
import com.xh.questiontype.core.drawable.CursorDrawable;
import com.xh.questiontype.utils.BitmapUtils;
import com.xh.xhcore.common.util.DensityUtil;

/**
 * 题干中的输入小空, 占一个对象替换字符(U+FFFC)。
 * 内容类型为公式(AnswerContentType.ANSWER_LATEX, 默认)时把内容画成公式图片, 否则画成文本;
 * 可点击时作为 XHTextEditView 的输入目标, 显示光标并接受输入法的输入。
 */
public class XHTextInputLatexSpan extends ReplacementSpan implements InputSpanListener {

    /**
     * Horizontal inset on each side of the content; it is counted twice in the width.
     */
    private static final int PADDING = DensityUtil.dp2px(4);

    private static final int CURSOR_WIDTH = DensityUtil.dp2px(2);

    private final int mColor;

    private final float mTextHeight;

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private final CursorDrawable mCursorDrawable;

    /**
     * 小空的最小宽度
     */
    private int mMinWidth;

    /**
     * 公式图片, 内容修改后重新生成
     */
    private Bitmap mLatexBitmap;

    private final StringBuilder mText = new StringBuilder();

    /**
     * 输入法正在组合的文本, 显示在光标处, 尚未提交
     */
    private String mComposing = "";

    /**
     * Offset into mText from 0 to its length. Composing text is not counted in it.
     */
    private int mCursor;

    /**
     * Stays -1 until setIndex is called.
     */
    private int mIndex = -1;

    private boolean mCanClick = true;

    private boolean mShowUnderLine = true;

    private boolean mFocus;

    private int mContentType = QTConstants.AnswerContentType.ANSWER_LATEX;

    private int mKeyboardType = -1;

    /**
     * 最近一次输入所在的控件, 内容宽度变化时重新布局
     */
    private TextView mView;

    /**
     * 显示已生成的公式图片
     *
     * @param width 小空宽度
     */
    public XHTextInputLatexSpan(int width, Bitmap latexBitmap, @ColorInt int color, float textHeight) {
        // The null text leaves mText empty. setText keeps the stored bitmap, so the given bitmap
        // is shown until the first edit clears it.
        this(null, color, textHeight);
        mMinWidth = width;
        mLatexBitmap = latexBitmap;
    }

    /**
     * 显示学生的作答
     */
    public XHTextInputLatexSpan(String stuReply, @ColorInt int color, float textHeight) {
        mColor = color;
        mTextHeight = textHeight;
        mCursorDrawable = new CursorDrawable(color);
        setText(stuReply);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * 设置内容, 不改变已生成的公式图片
     */
    public void setText(String text) {
        mText.setLength(0);
        if (text != null) {
            mText.append(text);
        }
        mCursor = mText.length();
    }

    public void setCanClick(boolean canClick) {
        mCanClick = canClick;
    }

    public boolean isCanClick() {
        return mCanClick;
    }

    public void setShowUnderLine(boolean showUnderLine) {
        mShowUnderLine = showUnderLine;
    }

    /**
     * @see QTConstants.AnswerContentType
     */
    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    public void setKeyboardType(int keyboardType) {
        mKeyboardType = keyboardType;
    }

    public void setMinWidth(int minWidth) {
        mMinWidth = minWidth;
    }

    /**
     * 光标闪烁时刷新的控件
     */
    public void setCursorCallback(Drawable.Callback callback) {
        mCursorDrawable.setCallback(callback);
    }

    private boolean isLatex() {
        return mContentType == QTConstants.AnswerContentType.ANSWER_LATEX;
    }

    private String getShownText() {
        // With mText "ab", a cursor of 1 and composing text "x", the result is "axb".
        return mText.substring(0, mCursor) + mComposing + mText.substring(mCursor);
    }

    private Bitmap getLatexBitmap() {
        String shown = getShownText();
        // The bitmap is built once and cached. Empty shown text gives null and a content width of
        // 0, unless a bitmap was passed to the constructor.
        if (mLatexBitmap == null && !TextUtils.isEmpty(shown)) {
            mLatexBitmap = BitmapUtils.latexInput2Bitmap(shown, mColor, Color.TRANSPARENT, mTextHeight);
        }
        return mLatexBitmap;
    }

    private void initPaint(Paint paint) {
        // Copying the layout's paint makes text size and typeface follow the TextView, with only
        // the color forced to the span's own.
        mPaint.set(paint);
        mPaint.setColor(mColor);
    }

    private float getContentWidth() {
        if (isLatex()) {
            Bitmap bitmap = getLatexBitmap();
            return bitmap == null ? 0 : bitmap.getWidth();
        }
        return mPaint.measureText(getShownText());
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        initPaint(paint);
        if (fm != null) {
            paint.getFontMetricsInt(fm);
            Bitmap bitmap = isLatex() ? getLatexBitmap() : null;
            // Extra height is split between ascent and descent. With font metrics of -30/8 (38 px)
            // and a 51 px bitmap, extra is 13: ascent becomes -36 and descent 15, which spans 51.
            int extra = bitmap == null ? 0 : bitmap.getHeight() - (fm.descent - fm.ascent);
            if (extra > 0) {
                fm.ascent -= extra / 2;
                fm.descent += extra - extra / 2;
                // top and bottom widen only if the new ascent or descent goes past them.
                fm.top = Math.min(fm.top, fm.ascent);
                fm.bottom = Math.max(fm.bottom, fm.descent);
            }
        }
        // If PADDING is 8 px and the content is 30 px wide, 46 loses to a minimum width of 60, so
        // 60 is returned.
        return Math.max(mMinWidth, Math.round(getContentWidth()) + 2 * PADDING);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        initPaint(paint);
        float contentX = x + PADDING;
        float cursorX;
        if (isLatex()) {
            Bitmap bitmap = getLatexBitmap();
            if (bitmap != null) {
                // The bitmap is centred vertically between the line top and bottom.
                canvas.drawBitmap(bitmap, contentX, (top + bottom - bitmap.getHeight()) / 2f, mPaint);
            }
            // In formula mode the cursor sits after the whole image, whatever mCursor is.
            cursorX = contentX + getContentWidth();
        } else {
            canvas.drawText(getShownText(), contentX, y, mPaint);
            // The cursor lands at the end of the composing text: the width of the first mCursor
            // plus the composing-length characters of the shown text.
            cursorX = contentX + mPaint.measureText(getShownText(), 0, mCursor + mComposing.length());
        }
        if (mShowUnderLine) {
            // The underline is a 1 px line half a descent below the baseline. Its width uses
            // getSize's formula, without rounding.
            float lineY = y + mPaint.descent() / 2;
            float width = Math.max(mMinWidth, getContentWidth() + 2 * PADDING);
            canvas.drawRect(x, lineY, x + width, lineY + 1, mPaint);
        }
        if (mFocus) {
            // The cursor is placed only while focused, and CursorDrawable draws it only while
            // blinking and in its visible phase.
            mCursorDrawable.setBounds((int) cursorX, top, (int) cursorX + CURSOR_WIDTH, bottom);
            mCursorDrawable.draw(canvas);
        }
    }

    /**
     * 内容修改后重新生成公式图片, 并重新设置本 span 使控件重新布局
     */
    private void onTextChanged() {
        // Clearing the cache makes the next getLatexBitmap rebuild the image from the new text.
        mLatexBitmap = null;
        if (mView != null && mView.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) mView.getText();
            int start = spannable.getSpanStart(this);
            if (start >= 0) {
                // Setting the same span again on its own range and flags reports a span change,
                // which makes the layout measure it again. A start below 0 means the span is no
                // longer in that text.
                spannable.setSpan(this, start, spannable.getSpanEnd(this), spannable.getSpanFlags(this));
            }
        }
    }

    /*
    ------------输入-------
     */

    @Override
    public void setFocus(boolean focus, int x) {
        // Losing focus, or being unclickable, stops the blink.
        mFocus = focus && mCanClick;
        if (!mFocus) {
            mCursorDrawable.stop();
            return;
        }
        // x is measured from the span's left edge, and a negative x keeps the current cursor. In
        // formula mode the cursor is not moved, since the bitmap has no per-character positions.
        if (x >= 0 && !isLatex()) {
            // 光标放到点击位置之前最近的字符处
            int cursor = 0;
            // With "abc", 10 px per character and PADDING 8, an x of 25 gives a cursor of 1: 18 ≤
            // 25 but 28 > 25, so the cursor goes after 'a'. mPaint holds the paint from the last
            // measure or draw.
            while (cursor < mText.length() && PADDING + mPaint.measureText(mText, 0, cursor + 1) <= x) {
                cursor++;
            }
            mCursor = cursor;
        }
        mCursorDrawable.start();
    }

    @Override
    public boolean commitText(TextView view, String text) {
        if (!mCanClick || text == null) {
            return false;
        }
        mView = view;
        // Committing replaces any composing text: it is dropped, and only the committed text goes
        // in at the cursor.
        mComposing = "";
        mText.insert(mCursor, text);
        mCursor += text.length();
        onTextChanged();
        return true;
    }

    @Override
    public boolean setComposingText(TextView view, String text) {
        if (!mCanClick) {
            return false;
        }
        mView = view;
        // The composing text is replaced as a whole; null becomes an empty string.
        mComposing = text == null ? "" : text;
        onTextChanged();
        return true;
    }

    @Override
    public void finishComposingText() {
        if (!TextUtils.isEmpty(mComposing)) {
            mText.insert(mCursor, mComposing);
            mCursor += mComposing.length();
            mComposing = "";
            onTextChanged();
        }
    }

    @Override
    public void delChar() {
        if (!TextUtils.isEmpty(mComposing)) {
            // Backspace trims composing text first. At cursor 0 with nothing composing, it returns
            // without a relayout.
            mComposing = mComposing.substring(0, mComposing.length() - 1);
        } else if (mCursor > 0) {
            mText.deleteCharAt(mCursor - 1);
            mCursor--;
        } else {
            return;
        }
        onTextChanged();
    }

    @Override
    public void forwardDelChar() {
        // Forward delete leaves both the cursor and the composing text in place.
        if (mCursor < mText.length()) {
            mText.deleteCharAt(mCursor);
            onTextChanged();
        }
    }

    @Override
    public void dpadLeft() {
        // Only the offset changes here. Nothing is redrawn or measured, and in formula mode the
        // cursor is still drawn after the whole image.
        if (mCursor > 0) {
            mCursor--;
        }
    }

    @Override
    public void dpadRight() {
        if (mCursor < mText.length()) {
            mCursor++;
        }
    }

    @Override
    public int getContentType() {
        return mContentType;
    }

    @Override
    public int getKeyboardType() {
        return mKeyboardType;
    }

    @Override
    public String getText() {
        return mText.toString();
    }

    @Override
    public int getIndex() {
        return mIndex;
    }
}
