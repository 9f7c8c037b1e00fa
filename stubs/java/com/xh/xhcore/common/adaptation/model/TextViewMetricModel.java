/*
 * Stand-in for com.xh.xhcore.common.adaptation.model.TextViewMetricModel from the maker's core
 * library (xhcore): the paddings, line spacing and text size of a note made by the older text
 * layout, in pixels.
 */
package com.xh.xhcore.common.adaptation.model;

public class TextViewMetricModel {
    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final int paddingBottom;
    private final int lineSpacingExtra;
    private final float lineSpacingMult;
    private final float textSize;

    public TextViewMetricModel(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,
                               int lineSpacingExtra, float lineSpacingMult, float textSize) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.lineSpacingExtra = lineSpacingExtra;
        this.lineSpacingMult = lineSpacingMult;
        this.textSize = textSize;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public float getLineSpacingMult() {
        return lineSpacingMult;
    }

    public float getTextSize() {
        return textSize;
    }
}
