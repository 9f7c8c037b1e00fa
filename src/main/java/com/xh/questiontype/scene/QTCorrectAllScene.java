/*
 * Lays out the teacher's all-students correction view for one question. initView reloads the
 * question content from the current entity, reuses or clears its container, then adds choice
 * statistics for type 1 (only when answers are to be shown) or the listening panel for type 9.
 * change() reacts only to type 2 and rebuilds the judge controls for the chosen option through
 * QTBaseFactor.
 */
package com.xh.questiontype.scene;

import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.factor.QTBaseFactor;

public class QTCorrectAllScene extends QTBaseScene {

    private LinearLayout mQtCorrectAllLl;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        // The content is reread on every initView, so change() sees the question type of the
        // entity currently shown.
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        if (mQuestionContent == null) {
            throw new IllegalArgumentException("题干信息有误!请检查题目类型!");
        }

        if (mQtCorrectAllLl == null) {
            mQtCorrectAllLl = (LinearLayout) mRootView.findViewById(R.id.qt_base_scene_ll);
        } else {
            mQtCorrectAllLl.removeAllViews();
        }

        int type = mQuestionContent.getQuestionSystemType();
        switch (type) {
            case 1:     // 选择题
                if (mQTQuestion.isShowAnswer()) {
                    choiceOperation(mQtCorrectAllLl, mCurrentQuestionEntity);
                }
                break;
            case 9:     // 听力题
                listeningOperation(mQtCorrectAllLl);
                break;
            default:
                break;
        }
    }

    @Override
    public void change(int questionPosition, int optionPosition) {
        // Before initView has run, mQuestionContent can still be null and the call returns without
        // doing anything.
        if (mQuestionContent == null || mQuestionContent.getQuestionSystemType() != 2) {
            return;
        }

        QTBaseFactor.judgeOperation(mQtCorrectAllLl, mCurrentQuestionEntity, mNameClickListener, optionPosition);
    }

    @Override
    protected void initOperation() {

    }

    @Override
    public void release() {
        super.release();
    }
}
