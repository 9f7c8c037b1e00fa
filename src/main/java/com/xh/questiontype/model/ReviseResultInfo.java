/*
 * Holds the URL of an answer drawing, a student id and the pixel width and height of the answer
 * image on top of the inherited result data, each exposed through a plain getter and setter pair.
 */
package com.xh.questiontype.model;

public class ReviseResultInfo extends ResultInfo {

    private String drawingUrl;

    /**
     * Stored as a primitive, so an id that was never set reads as 0.
     */
    private int stuId;

    /**
     * An unset width or height also reads as 0.
     */
    private int answerImgWidth;

    private int answerImgHeight;

    public String getDrawingUrl() {
        return drawingUrl;
    }

    public void setDrawingUrl(String drawingUrl) {
        this.drawingUrl = drawingUrl;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getAnswerImgWidth() {
        return answerImgWidth;
    }

    public void setAnswerImgWidth(int answerImgWidth) {
        this.answerImgWidth = answerImgWidth;
    }

    public int getAnswerImgHeight() {
        return answerImgHeight;
    }

    public void setAnswerImgHeight(int answerImgHeight) {
        this.answerImgHeight = answerImgHeight;
    }
}
