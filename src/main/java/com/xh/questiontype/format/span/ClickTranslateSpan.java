/*
 * A clickable span over one translatable sentence of the stem. It carries a holder with the
 * sentence's index and its start and end in the text, and on a tap it passes the tapped view and
 * that holder to the rich-text callback.
 */
package com.xh.questiontype.format.span;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xh.richtext.XHRichText;

/**
 * 点译: 题干中可点击翻译的一句, 点击时回调 XHRichText.Callback.onClickTranslate
 */
public class ClickTranslateSpan extends ClickableSpan {

    private final ClickTranslateHolder mClickTranslateHolder;
    private final XHRichText.Callback mCallback;

    public ClickTranslateSpan(@NonNull ClickTranslateHolder clickTranslateHolder, XHRichText.Callback callback) {
        mClickTranslateHolder = clickTranslateHolder;
        mCallback = callback;
    }

    public ClickTranslateHolder getClickTranslateHolder() {
        return mClickTranslateHolder;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With a null callback the span ignores taps.
        if (mCallback != null) {
            mCallback.onClickTranslate(widget, mClickTranslateHolder);
        }
    }

    /**
     * 保持题干文字的样式, 不显示为链接
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super is not called, so besides having no underline the text keeps its own color instead
        // of taking the link color.
        ds.setUnderlineText(false);
    }

    /**
     * 点译句子的位置
     */
    public static class ClickTranslateHolder {

        /**
         * 句子的下标, 即 QTQuestionFormat.getClickTranslateContent 的参数
         */
        public int index;

        /**
         * 句子在题干富文本中的起止位置
         */
        public int start;

        public int end;
    }
}
