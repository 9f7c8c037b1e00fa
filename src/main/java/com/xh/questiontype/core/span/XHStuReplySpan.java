/*
 * Foreground color span that also records the index of the input blank, so a typed answer can be
 * matched to its blank in the stem text.
 */
package com.xh.questiontype.core.span;

import android.support.annotation.ColorInt;
import android.text.style.ForegroundColorSpan;

/**
 * 题干中学生的键盘作答, index 为小空下标
 */
public class XHStuReplySpan extends ForegroundColorSpan {

    public int index;

    public XHStuReplySpan(int index, @ColorInt int color) {
        super(color);
        this.index = index;
    }
}
