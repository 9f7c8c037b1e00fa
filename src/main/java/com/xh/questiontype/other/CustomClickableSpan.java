/*
 * A clickable text span that passes a fixed name and id to an IQTNameClickListener when tapped. It
 * draws its text in a fixed gray with no underline or shadow.
 */
package com.xh.questiontype.other;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xh.questiontype.QTQuestionView;

public class CustomClickableSpan extends ClickableSpan {
    private String name;
    private int id;
    private QTQuestionView.IQTNameClickListener mListener;

    public CustomClickableSpan(String name, int id, QTQuestionView.IQTNameClickListener listener) {
        this.name = name;
        this.id = id;
        this.mListener = listener;
    }

    public void setListener(QTQuestionView.IQTNameClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener the tap is ignored; setListener can attach one later.
        if (mListener != null) {
            mListener.onClick(name, id);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // This runs after the superclass styling, so it replaces the link color and underline with
        // a plain gray look.
        ds.setColor(Color.parseColor("#666666"));
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
