/*
 * Groups one question's content with the answer data tied to it: the stem's result, per-key
 * student results and statistics in SparseArrays, the revision result and its statistics, a list
 * of student answers, and a selected index. It only holds references, and no method computes
 * across the linked objects. The two SparseArray fields are transient, so after Java
 * deserialization they are null and must be set again through their setters.
 */
package com.xh.questiontype.bean;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.synevia.format.IQTQuestionEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Question stem entity, the answer to the student, the entity of the statistical data of the answer
 */
public class QTQuestionEntity implements IQTQuestionEntity, Serializable {
    private static final long serialVersionUID = -558469137320380114L;

    /* Question stem content */
    private QTQuestionContent questionContent;

    /* Answer information of the question stem */
    private QTResultEntity stemData;

    /* Student's answer information, not serialized */
    private transient SparseArray<QTResultEntity> resultDataSparse;

    /* Revision information of the question */
    private QTResultEntity reviseData;

    /* Statistics of the question */
    private transient SparseArray<QTStatisticsEntity> mStatisticsDataSparse;

    /* Statistics of the revision */
    private QTStatisticsEntity reviseStatisticsData;

    /* Student answering list */
    private List<QTStuAnswerEntity> stuAnswerDataList;

    /* Selected index */
    private int selectedIndex;

    /**
     * selectedIndex is not range-checked against any list here and is 0 for a new instance.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public QTQuestionContent getQuestionContent() {
        return questionContent;
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller's changes show here. It is
     * null until setStatisticsDataSparse runs, and null again after deserialization.
     */
    public SparseArray<QTStatisticsEntity> getStatisticsDataSparse() {
        return mStatisticsDataSparse;
    }

    public QTStatisticsEntity getReviseStatisticsData() {
        return reviseStatisticsData;
    }

    public void setQuestionContent(@NonNull QTQuestionContent question) {
        this.questionContent = question;
    }

    public QTResultEntity getStemData() {
        return stemData;
    }

    public void setStemData(QTResultEntity stemData) {
        this.stemData = stemData;
    }

    /**
     * Like the statistics array, this is the live stored reference and is transient, so it is lost
     * on serialization.
     */
    public SparseArray<QTResultEntity> getResultDataSparse() {
        return resultDataSparse;
    }

    public void setResultDataSparse(SparseArray<QTResultEntity> resultDataSparse) {
        this.resultDataSparse = resultDataSparse;
    }

    public QTResultEntity getReviseData() {
        return reviseData;
    }

    public void setReviseData(QTResultEntity reviseData) {
        this.reviseData = reviseData;
    }

    public void setStatisticsDataSparse(SparseArray<QTStatisticsEntity> mStatisticsDataSparse) {
        this.mStatisticsDataSparse = mStatisticsDataSparse;
    }

    public List<QTStuAnswerEntity> getStuAnswerDataList() {
        return stuAnswerDataList;
    }

    public void setStuAnswerDataList(List<QTStuAnswerEntity> stuAnswerDataList) {
        this.stuAnswerDataList = stuAnswerDataList;
    }

    public void setReviseStatisticsData(QTStatisticsEntity reviseStatisticsData) {
        this.reviseStatisticsData = reviseStatisticsData;
    }

    /**
     * The getClass comparison means a subclass instance never equals a plain QTQuestionEntity.
     * Each of the eight instance fields takes part, including selectedIndex, so changing only the
     * selection makes two otherwise identical entities unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QTQuestionEntity that = (QTQuestionEntity) o;

        if ( selectedIndex != that.selectedIndex ) return false;
        if ( questionContent != null ? !questionContent.equals(that.questionContent) :
                that.questionContent != null ) return false;
        if ( stemData != null ? !stemData.equals(that.stemData) : that.stemData != null ) return false;
        if ( resultDataSparse != null ? !resultDataSparse.equals(that.resultDataSparse) :
                that.resultDataSparse != null ) return false;
        if ( reviseData != null ? !reviseData.equals(that.reviseData) : that.reviseData != null ) return false;
        if ( mStatisticsDataSparse != null ? !mStatisticsDataSparse.equals(that
                .mStatisticsDataSparse) : that.mStatisticsDataSparse != null ) return false;
        if ( stuAnswerDataList != null ? !stuAnswerDataList.equals(that.stuAnswerDataList) : that
                .stuAnswerDataList != null ) return false;
        return reviseStatisticsData != null ? reviseStatisticsData.equals(that
                .reviseStatisticsData) : that.reviseStatisticsData == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same eight fields as equals, with a null field counting as 0.
        // questionContent's own hash can change once its lazy getters run, and this result changes
        // with it.
        int result = questionContent != null ? questionContent.hashCode() : 0;
        result = 31 * result + ( stemData != null ? stemData.hashCode() : 0 );
        result = 31 * result + ( resultDataSparse != null ? resultDataSparse.hashCode() : 0 );
        result = 31 * result + ( reviseData != null ? reviseData.hashCode() : 0 );
        result = 31 * result + ( mStatisticsDataSparse != null ? mStatisticsDataSparse.hashCode()
                : 0 );
        result = 31 * result + ( stuAnswerDataList != null ? stuAnswerDataList.hashCode() : 0 );
        result = 31 * result + ( reviseStatisticsData != null ? reviseStatisticsData.hashCode() :
                0 );
        result = 31 * result + selectedIndex;
        return result;
    }
}
