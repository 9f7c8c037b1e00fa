/*
 * Holds one answer slot: the student's reply and revision, the tutor's corrections, byte
 * proofreading results, display flags, section placement and scoring. It is a passive serializable
 * bean, and no method derives one field from another. equals and hashCode both cover all seventeen
 * instance fields, so flipping a single flag changes equality and the hash.
 */
package com.xh.questiontype.bean;

import com.synevia.format.IQTResultEntity;

import java.io.Serializable;

/**
 * Question answer content information, including student answer content information, tutor correction information
 * and section answer information
 */
public class QTResultEntity implements IQTResultEntity, Serializable {
    private static final long serialVersionUID = 805902589777140853L;

    /* Serial number of the input box in the answer */
    private int index;

    /* student answer */
    private String stuReply;

    /* Student's revised answer */
    private String stuReviseData;

    /* Tutor's correction of the answer */
    private String tchCorrect;

    /* Tutor's correction of the revised answer */
    private String tchCorrectReviseData;

    /* Proofreading result, right or wrong */
    private byte proofreadResult;

    /* Type of the student's answer content */
    private int inputType;

    /* Whether to show proofreading information */
    private boolean isShowProofreadRed;

    /* Whether the answer was revised again */
    private boolean isRepeatRevise;

    /* Whether the tutor corrected the revision again */
    private boolean isTchRepeatRevise;

    /* Whether the answer image is shown */
    private boolean isShowAnswerImg;

    /* Whether the student has a question */
    private boolean isSeekHelp;

    /* Position of the answer in the section content, -1 if none */
    private int sectionIndex = -1;

    /* Proofreading result of the section answer, -1 if none */
    private byte sectionProofreadResult = -1;

    /* Whether the answer is exhibited */
    private boolean isExhibition;

    /* Score of the answer, -1 if not scored */
    private double score = -1;

    /* Score given on correction */
    private String correctScore;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStuReply() {
        return stuReply;
    }

    public void setStuReply(String stuReply) {
        this.stuReply = stuReply;
    }

    public String getStuReviseData() {
        return stuReviseData;
    }

    public void setStuReviseData(String stuReviseData) {
        this.stuReviseData = stuReviseData;
    }

    public String getTchCorrect() {
        return tchCorrect;
    }

    public void setTchCorrect(String tchCorrect) {
        this.tchCorrect = tchCorrect;
    }

    public String getTchCorrectReviseData() {
        return tchCorrectReviseData;
    }

    public void setTchCorrectReviseData(String tchCorrectReviseData) {
        this.tchCorrectReviseData = tchCorrectReviseData;
    }

    /**
     * proofreadResult is 0 for a new instance, while sectionProofreadResult starts at -1, so the
     * two unset values differ.
     */
    public byte getProofreadResult() {
        return proofreadResult;
    }

    public void setProofreadResult(byte proofreadResult) {
        this.proofreadResult = proofreadResult;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public boolean isShowProofreadRed() {
        return isShowProofreadRed;
    }

    /**
     * The boolean properties follow the JavaBeans isX/setX pattern, so the accessor pair here is
     * isShowProofreadRed/setShowProofreadRed around the field of the same name.
     */
    public void setShowProofreadRed(boolean isShowProofreadRed) {
        this.isShowProofreadRed = isShowProofreadRed;
    }

    public boolean isRepeatRevise() {
        return isRepeatRevise;
    }

    public void setRepeatRevise(boolean isRepeatRevise) {
        this.isRepeatRevise = isRepeatRevise;
    }

    public boolean isShowAnswerImg() {
        return isShowAnswerImg;
    }

    public void setShowAnswerImg(boolean isShowAnswerImg) {
        this.isShowAnswerImg = isShowAnswerImg;
    }

    public boolean isTchRepeatRevise() {
        return isTchRepeatRevise;
    }

    public void setTchRepeatRevise(boolean isTchRepeatRevise) {
        this.isTchRepeatRevise = isTchRepeatRevise;
    }

    public boolean isSeekHelp() {
        return isSeekHelp;
    }

    public void setSeekHelp(boolean isSeekHelp) {
        this.isSeekHelp = isSeekHelp;
    }

    /**
     * A new instance starts at -1, so any answer meant to sit in the section text needs this set
     * explicitly to a position of 0 or more.
     */
    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public byte getSectionProofreadResult() {
        return sectionProofreadResult;
    }

    public void setSectionProofreadResult(byte sectionProofreadResult) {
        this.sectionProofreadResult = sectionProofreadResult;
    }

    public boolean isExhibition() {
        return isExhibition;
    }

    public void setExhibition(boolean exhibition) {
        isExhibition = exhibition;
    }

    /**
     * An unscored answer reads -1, so test for -1 rather than 0. correctScore is a separate string
     * field, and nothing here keeps it in step with this number.
     */
    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getCorrectScore() {
        return correctScore;
    }

    public void setCorrectScore(String correctScore) {
        this.correctScore = correctScore;
    }

    /**
     * The getClass check keeps subclasses from comparing equal. Score is compared with
     * Double.compare, so two NaN scores count as equal and 0.0 differs from -0.0, which matches
     * the bit-based hashing of score in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QTResultEntity resultEntity = (QTResultEntity) o;

        if ( index != resultEntity.index ) return false;
        if ( proofreadResult != resultEntity.proofreadResult ) return false;
        if ( inputType != resultEntity.inputType ) return false;
        if ( isShowProofreadRed != resultEntity.isShowProofreadRed ) return false;
        if ( isRepeatRevise != resultEntity.isRepeatRevise ) return false;
        if ( isTchRepeatRevise != resultEntity.isTchRepeatRevise ) return false;
        if ( isShowAnswerImg != resultEntity.isShowAnswerImg ) return false;
        if ( isSeekHelp != resultEntity.isSeekHelp ) return false;
        if ( sectionIndex != resultEntity.sectionIndex ) return false;
        if ( isExhibition != resultEntity.isExhibition ) return false;
        if ( sectionProofreadResult != resultEntity.sectionProofreadResult ) return false;
        if ( Double.compare(resultEntity.score, score) != 0 ) return false;
        if ( stuReply != null ? !stuReply.equals(resultEntity.stuReply) : resultEntity.stuReply !=
                null ) return false;
        if ( stuReviseData != null ? !stuReviseData.equals(resultEntity.stuReviseData) :
                resultEntity.stuReviseData != null ) return false;
        if ( tchCorrect != null ? !tchCorrect.equals(resultEntity.tchCorrect) : resultEntity
                .tchCorrect != null ) return false;
        if ( tchCorrectReviseData != null ? !tchCorrectReviseData.equals(resultEntity
                .tchCorrectReviseData) : resultEntity.tchCorrectReviseData != null ) return false;
        return correctScore != null ? correctScore.equals(resultEntity.correctScore) :
                resultEntity.correctScore == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = index;
        result = 31 * result + ( stuReply != null ? stuReply.hashCode() : 0 );
        result = 31 * result + ( stuReviseData != null ? stuReviseData.hashCode() : 0 );
        result = 31 * result + ( tchCorrect != null ? tchCorrect.hashCode() : 0 );
        result = 31 * result + ( tchCorrectReviseData != null ? tchCorrectReviseData.hashCode() :
                0 );
        // Both byte fields are promoted to int before being added, so a value of -1 contributes -1
        // rather than 255.
        result = 31 * result + proofreadResult;
        result = 31 * result + inputType;
        result = 31 * result + ( isShowProofreadRed ? 1 : 0 );
        result = 31 * result + ( isRepeatRevise ? 1 : 0 );
        result = 31 * result + ( isTchRepeatRevise ? 1 : 0 );
        result = 31 * result + ( isShowAnswerImg ? 1 : 0 );
        result = 31 * result + ( isSeekHelp ? 1 : 0 );
        result = 31 * result + sectionIndex;
        result = 31 * result + ( isExhibition ? 1 : 0 );
        result = 31 * result + sectionProofreadResult;
        // Folds the 64-bit pattern of score into 32 bits by XORing its high and low halves, the
        // same scheme Double.hashCode uses. For the default -1.0 the bits are 0xBFF0000000000000,
        // and the low 32 bits of temp ^ (temp >>> 32) are 0xBFF00000.
        temp = Double.doubleToLongBits(score);
        result = 31 * result + (int) (temp ^ ( temp >>> 32 ));
        result = 31 * result + ( correctScore != null ? correctScore.hashCode() : 0 );
        return result;
    }
}
