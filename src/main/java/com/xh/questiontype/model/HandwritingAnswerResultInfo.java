package com.xh.questiontype.model;

/**
 * An answer row shown as handwriting over the answer picture (drawingUrl, drawn at the given
 * width and height).
 */
public class HandwritingAnswerResultInfo extends AnswerResultInfo {

    private final String drawingUrl;

    private final int answerImgWidth;

    private final int answerImgHeight;

    public HandwritingAnswerResultInfo(int questionSystemType, String drawingUrl, int answerImgWidth, int answerImgHeight) {
        super(questionSystemType);
        this.drawingUrl = drawingUrl;
        this.answerImgWidth = answerImgWidth;
        this.answerImgHeight = answerImgHeight;
    }

    public String getDrawingUrl() {
        return drawingUrl;
    }

    public int getAnswerImgWidth() {
        return answerImgWidth;
    }

    public int getAnswerImgHeight() {
        return answerImgHeight;
    }
}
