/*
 * Routes taps on stem text to the span under the finger. For down and up events it turns the touch
 * into a line and character offset, then looks for an input blank, a clickable span and a stem
 * image span, in that order. The first match consumes both events but acts only on up, so a press
 * is never passed on as link or selection handling. Other actions, a missing layout or a tap on
 * plain text go to LinkMovementMethod. All stem views share one instance.
 */
package com.xh.questiontype.core;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.xh.questiontype.core.span.XHStemDefImageSpan;
import com.xh.questiontype.core.span.XHTextInputLatexSpan;

/**
 * 题干的点击分发: 点到可输入的小空时交给 XHTextEditView 获取焦点, 点到可点击文本(题干按钮、判断、
 * 点译、分段)时回调其 onClick, 点到题干图片时回调图片的点击。
 */
public class XHLinkMovementMethod extends LinkMovementMethod {

    private static XHLinkMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new XHLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        Layout layout = widget.getLayout();
        if (layout == null) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Padding is removed and scroll added, so the coordinates are relative to the text layout
        // that getLineForVertical and getOffsetForHorizontal expect.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);

        XHTextInputLatexSpan inputSpan = getSpanAt(layout, buffer, line, offset, x, XHTextInputLatexSpan.class);
        // A blank that cannot be clicked falls through, so a clickable span or image at the same
        // place can still take the tap.
        if (inputSpan != null && inputSpan.isCanClick()) {
            if (action == MotionEvent.ACTION_UP && widget instanceof XHTextEditView) {
                // spanX is the tap's distance from the blank's left edge, which places the cursor
                // inside the blank; the raw screen Y goes along with it.
                int spanX = x - (int) layout.getPrimaryHorizontal(buffer.getSpanStart(inputSpan));
                ((XHTextEditView) widget).setFocus(inputSpan, spanX, (int) event.getRawY());
                widget.invalidate();
            }
            return true;
        }
        // Clickable spans are checked before image spans, so an image that also carries a
        // ClickableSpan reports the ClickableSpan's onClick, not its own.
        ClickableSpan clickableSpan = getSpanAt(layout, buffer, line, offset, x, ClickableSpan.class);
        if (clickableSpan != null) {
            if (action == MotionEvent.ACTION_UP) {
                clickableSpan.onClick(widget);
                widget.invalidate();
            }
            return true;
        }
        XHStemDefImageSpan imageSpan = getSpanAt(layout, buffer, line, offset, x, XHStemDefImageSpan.class);
        if (imageSpan != null) {
            if (action == MotionEvent.ACTION_UP) {
                imageSpan.onClick(widget);
            }
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * 在点击位置的 span: 偏移处的 span 中, 横向范围包含 x 的那个
     */
    private static <T> T getSpanAt(Layout layout, Spannable buffer, int line, int offset, int x, Class<T> kind) {
        // getSpans at one offset also returns spans that only touch that offset or sit beside the
        // tapped point, so each candidate is checked against the tapped line and its horizontal
        // extent.
        T[] spans = buffer.getSpans(offset, offset, kind);
        for (T span : spans) {
            int start = buffer.getSpanStart(span);
            int end = buffer.getSpanEnd(span);
            // A span that starts on an earlier line is skipped even when it wraps onto the tapped
            // line.
            if (layout.getLineForOffset(start) != line) {
                continue;
            }
            float left = layout.getPrimaryHorizontal(start);
            // When the span runs past the tapped line, the line's right edge bounds it.
            float right = layout.getLineForOffset(end) == line ? layout.getPrimaryHorizontal(end) : layout.getLineRight(line);
            if (x >= left && x <= right) {
                return span;
            }
        }
        return null;
    }
}
