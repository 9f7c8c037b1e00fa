package com.xh.questiontype.bean;

import android.util.SparseArray;

import com.synevia.format.QTQuestionCons;
import com.xh.questiontype.model.DisplayableItem;

import java.io.Serializable;

/**
 * One student's answers to a question, as the teacher scenes list them (one entry of
 * QTQuestionEntity.stuAnswerDataList). It is also a row of the revise list.
 */
public class QTStuAnswerEntity implements DisplayableItem, Serializable {
    /**
     * stuResultDataSparse is transient, like QTQuestionEntity.resultDataSparse, so it is null
     * after deserialization and must be set again.
     */
    private static final long serialVersionUID = 1L;

    /* Student id */
    private int stuId;

    /* Student name */
    private String stuName;

    /* Whether the teacher follows this student */
    private boolean isAttention;

    /* Proofreading score of the student */
    private int proofreadScore;

    /* The student's answer to each input box, keyed by index, not serialized */
    private transient SparseArray<QTResultEntity> stuResultDataSparse;

    /* The student's revision of the question */
    private QTResultEntity reviseData;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public int getProofreadScore() {
        return proofreadScore;
    }

    public SparseArray<QTResultEntity> getStuResultDataSparse() {
        return stuResultDataSparse;
    }

    public void setStuResultDataSparse(SparseArray<QTResultEntity> stuResultDataSparse) {
        this.stuResultDataSparse = stuResultDataSparse;
    }

    public QTResultEntity getReviseData() {
        return reviseData;
    }

    public void setReviseData(QTResultEntity reviseData) {
        this.reviseData = reviseData;
    }

    /**
     * Whether every answer of the student is marked right, i.e. there is no wrong answer to list
     * under the student. No answers at all also counts as all right.
     */
    public boolean isAllRight() {
        if (stuResultDataSparse == null) return true;

        for (int i = 0; i < stuResultDataSparse.size(); i++) {
            QTResultEntity resultEntity = stuResultDataSparse.valueAt(i);
            if (resultEntity != null && resultEntity.getProofreadResult() != QTQuestionCons.ResultType.RESULT_RIGHT) {
                return false;
            }
        }
        return true;
    }
}
