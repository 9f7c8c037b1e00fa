package com.xh.questiontype.model;

/**
 * An answer row shown as text (typed answers). A LaTeX reply is drawn at textSize, 0 until the
 * list sets it.
 */
public class TextAnswerResultInfo extends AnswerResultInfo {

    private float textSize;

    public TextAnswerResultInfo(int questionSystemType) {
        super(questionSystemType);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
