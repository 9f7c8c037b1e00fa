/*
 * Base formatter that stores the question and its entity before the library's base formatting
 * runs. It fills in empty collections and result objects so that later formatting code can read
 * them without null checks. The target TextView and the stem span listener are held here for
 * subclasses to pass to their node visitors.
 */
package com.xh.questiontype.format;

import android.util.SparseArray;
import android.widget.TextView;

import com.synevia.format.impl.QTQuestionFormatBase;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.core.IStemSpanClickListener;

import java.util.ArrayList;

public class QTQuestionFormatClientBase<Q extends QTQuestion> extends QTQuestionFormatBase<Q> {

    protected Q mQTQuestion;

    protected QTQuestionEntity mQTQuestionEntity;

    protected TextView mTarget;
    protected IStemSpanClickListener mStemSpanClickListener;

    @Override
    public void formatQuestion(Q question) {
        // preFormatQuestion runs first so that mQTQuestion and mQTQuestionEntity are set before
        // the base class formats the question.
        preFormatQuestion(question);
        super.formatQuestion(question);
    }

    protected void preFormatQuestion(Q question) {
        if (question == null) return;

        mQTQuestion = question;
        mQTQuestionEntity = mQTQuestion.getQTQuestionEntity();
        // When the entity is null, mQTQuestion is still updated but none of the defaults below are
        // created.
        if (mQTQuestionEntity == null) return;

        // 为空的数据补上默认值
        if (mQTQuestionEntity.getStuAnswerDataList() == null)
            mQTQuestionEntity.setStuAnswerDataList(new ArrayList<>());
        if (mQTQuestionEntity.getResultDataSparse() == null)
            mQTQuestionEntity.setResultDataSparse(new SparseArray<QTResultEntity>());
        if (mQTQuestion.getQTQuestionEntityList() == null)
            mQTQuestion.setQTQuestionEntityList(new ArrayList<QTQuestionEntity>());

        if (mQTQuestionEntity.getReviseData() == null) {
            mQTQuestionEntity.setReviseData(new QTResultEntity());
        }

        if (mQTQuestionEntity.getStemData() == null) {
            mQTQuestionEntity.setStemData(new QTResultEntity());
        }
    }

    /**
     * Subclasses read these two fields when they build their visitor, so this should be called
     * before formatting.
     */
    public void setTarget(TextView tv, IStemSpanClickListener listener) {
        this.mTarget = tv;
        this.mStemSpanClickListener = listener;
    }
}
