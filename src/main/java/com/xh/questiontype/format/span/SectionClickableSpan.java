/*
 * A clickable span on a divider between characters of a section question. It holds that divider's
 * SectionClickHolder and reports taps to a listener that may be set after the span is built.
 * Overriding updateDrawState without calling super drops both the underline and the link color, so
 * the divider's color comes only from the foreground span over it.
 */
package com.xh.questiontype.format.span;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xh.questiontype.holder.SectionClickHolder;

/**
 * 断句题中字与字之间的分隔符, 颜色由其上的前景色设置; 点击时回调 ISectionClickListener
 */
public class SectionClickableSpan extends ClickableSpan {

    private final SectionClickHolder mSectionClickHolder;
    private ISectionClickListener mSectionClickListener;

    public SectionClickableSpan(SectionClickHolder sectionClickHolder) {
        mSectionClickHolder = sectionClickHolder;
    }

    public SectionClickHolder getSectionClickHolder() {
        return mSectionClickHolder;
    }

    public void setSectionClickListener(ISectionClickListener sectionClickListener) {
        mSectionClickListener = sectionClickListener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The listener is read at tap time, so one set after the span is attached still takes
        // effect; without one, taps do nothing.
        if (mSectionClickListener != null) {
            mSectionClickListener.onSectionClick(widget, mSectionClickHolder);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
    }

    public interface ISectionClickListener {
        void onSectionClick(View view, SectionClickHolder sectionClickHolder);
    }
}
