/*
 * Holds one answer slot of a question, read from JSON by Gson and kept in memory. It carries the
 * reference content, input and content types, keyboard type, option count, index, section, group
 * and score. answerContentType starts at 2; keyboard type, section, group and score start at -1.
 * equals and hashCode cover all instance fields.
 */
package com.xh.questiontype.bean;

import com.google.gson.annotations.SerializedName;
import com.synevia.format.IQTQuestionAnswer;

import java.io.Serializable;


public class QTQuestionAnswer implements IQTQuestionAnswer, Serializable {

    private static final long serialVersionUID = 6262000222356455187L;

    /**
     * Gson maps the JSON key optionNum to this field.
     */
    @SerializedName("optionNum")
    private int optionsNum;

    private String answerContent;
    private int inputType;

    /**
     * Starts at 2; isYesOrNoType tests this field against 9.
     */
    private int answerContentType = 2;

    private int mKeyboardType = -1;

    private int index;

    private int sectionIndex = -1;

    private int answerGroup = -1;

    /**
     * Starts at -1, like sectionIndex, answerGroup and mKeyboardType, until a setter or Gson
     * assigns a value.
     */
    private double score = -1;


    @Override
    public int getInputType() {
        return inputType;
    }

    @Override
    public String getAnswerContent() {
        return answerContent;
    }

    @Override
    public int getAnswerContentType() {
        return answerContentType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAnswerContentType(int answerContentType) {
        this.answerContentType = answerContentType;
    }

    public int getKeyboardType() {
        return mKeyboardType;
    }

    public void setKeyboardType(int keyboardType) {
        mKeyboardType = keyboardType;
    }

    public int getOptionsNum() {
        return optionsNum;
    }

    public void setOptionsNum(int optionsNum) {
        this.optionsNum = optionsNum;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    /**
     * True only when answerContentType is exactly 9; the default of 2 gives false.
     */
    public boolean isYesOrNoType() {
        return answerContentType == 9;
    }

    public int getAnswerGroup() {
        return answerGroup;
    }

    public void setAnswerGroup(int answerGroup) {
        this.answerGroup = answerGroup;
    }

    @Override
    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QTQuestionAnswer that = (QTQuestionAnswer) o;

        if (inputType != that.inputType) return false;
        if (index != that.index) return false;
        if (answerContentType != that.answerContentType) return false;
        if (mKeyboardType != that.mKeyboardType) return false;
        if (optionsNum != that.optionsNum) return false;
        if (sectionIndex != that.sectionIndex) return false;
        if (answerGroup != that.answerGroup) return false;
        // Double.compare makes NaN scores equal and treats -0.0 and 0.0 as different.
        if (Double.compare(that.score, score) != 0) return false;
        return answerContent != null ? answerContent.equals(that.answerContent) : that.answerContent == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = inputType;
        result = 31 * result + index;
        result = 31 * result + (answerContent != null ? answerContent.hashCode() : 0);
        result = 31 * result + answerContentType;
        result = 31 * result + mKeyboardType;
        result = 31 * result + optionsNum;
        result = 31 * result + sectionIndex;
        result = 31 * result + answerGroup;
        // The 64-bit pattern of score is folded to 32 bits by XOR-ing its two halves, as
        // Double.hashCode does.
        temp = Double.doubleToLongBits(score);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
