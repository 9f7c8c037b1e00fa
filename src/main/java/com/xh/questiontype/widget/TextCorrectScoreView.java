/*
 * Text view for teacher correction scores that applies the typeface from the
 * CorrectScoreTypeFaceManager singleton; the two shorter constructors chain into the
 * three-argument one, so every construction path sets it.
 */
package com.xh.questiontype.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.xh.questiontype.CorrectScoreTypeFaceManager;

/**
 * 老师批改分数StyleTextView
 */

public class TextCorrectScoreView extends AppCompatTextView {
    public TextCorrectScoreView(Context context) {
        this(context, null);
    }

    public TextCorrectScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextCorrectScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(CorrectScoreTypeFaceManager.getInstance().getTypeFace());
    }

}
