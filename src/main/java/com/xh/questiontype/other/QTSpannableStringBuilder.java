/*
 * Appends text and spans only the newly appended range, returning itself so calls can chain.
 */
package com.xh.questiontype.other;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 追加文本的同时设置样式
 */
public class QTSpannableStringBuilder extends SpannableStringBuilder {

    public QTSpannableStringBuilder append(CharSequence text, Object span) {
        // Taken before appending, so the span starts at the new text.
        int start = length();
        append(text);
        setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
