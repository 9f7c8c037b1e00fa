/*
 * Builds the read-only finished view for one question. initView empties its container; listening
 * questions go to the shared listening layout. For every other question, a type-based switch adds
 * choice buttons, judge or objective answer lists, keyboard answer rows, or handwriting finish
 * layouts. The listening check comes before the result-data check, so listening questions are laid
 * out even with empty results. Other questions with empty result data only log a warning and show
 * nothing.
 */
package com.xh.questiontype.scene;

import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTFinishFactor;
import com.xh.questiontype.factor.QTReviseFactor;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;

import java.util.List;

/**
 * 完成界面
 */
public class QTFinishScene extends QTBaseScene {
    /**
     * Found under mRootView on the first initView and emptied on every later call.
     */
    private LinearLayout mQtFinishLl;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_finish_scene;
    }

    @Override
    protected void initOperation() {

    }

    @Override
    protected void initView() {
        if (mQtFinishLl == null){
            mQtFinishLl = (LinearLayout) mRootView.findViewById(R.id.qt_finish_ll);
        } else {
            mQtFinishLl.removeAllViews();
        }
        if (isListeningQuestionType()){
            initListeningFinish();
        } else {
            if (isResultDataEmpty()){
                QTLogUtils.w("QTFinishScene","isResultDataEmpty() == true !!!");
                return;
            }
            // Types 7, 9 and 10 add nothing. Any type not listed throws IllegalArgumentException.
            switch (mQuestionContent.getQuestionSystemType()){
                case 1:
                    initChoiceFinish();
                    break;
                case 2:
                    initJudgeFinish();
                    break;
                case 3:
                    initCompletionSubFinish();
                    break;
                case 4:
                    initCompletionObjFinish();
                    break;
                case 5:
                    initArtsFinish();
                    break;
                case 6:
                    initScienceFinish();
                    break;
                case 7:
                    break;
                case 9:
                case 10:
                    break;
                case 21:
                case 22:
                case 23:
                    initCompletionObjFinish();
                    break;
                default:
                    throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
            }
        }
    }

    private void initChoiceFinish() {
        // As in the grading scene, only the result at key 0 is used for a choice question.
        QTReviseFactor.initAddResultChoiceBtn(mContext, mQtFinishLl,
                mQuestionContent.getAnswerFileList(),
                mCurrentQuestionEntity.getResultDataSparse().get(0),
                mQTQuestion.isShowAnswer());
    }

    private void initJudgeFinish() {
        QTReviseFactor.initAddResultAnswerList(mContext, mQtFinishLl, mQTQuestion);
    }

    private void initCompletionSubFinish() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)){
            return;
        }
        for (QTQuestionAnswer answerFile : answerFileList){
            switch (answerFile.getInputType()){
                // 键盘输入
                case 2:
                    // Keyboard answers (input type 2) are shown only when answers may be shown,
                    // using the result stored at that answer's index. Handwriting answers (type 3)
                    // are always added, and other input types are skipped.
                    if (mQTQuestion.isShowAnswer()){
                        QTReviseFactor.initAddResultAnswer(mContext, mQtFinishLl,
                                mQuestionContent.getQuestionSystemType(),
                                answerFile,
                                mCurrentQuestionEntity.getResultDataSparse().get(answerFile.getIndex()),
                                mQTQuestion.isShowAnswer());
                    }
                    break;
                // 手写输入
                case 3:
                    QTFinishFactor.initAddWriteFinishLayout(mContext, mQtFinishLl,
                            answerFile.getIndex(), mCurrentQuestionEntity, false,
                            mQTQuestion.isShowAnswer(), mDisplayBoardListenerHolder);
                    break;
                default:
                    break;
            }
        }
    }

    private void initCompletionObjFinish() {
        QTReviseFactor.initAddResultAnswerList(mContext, mQtFinishLl, mQTQuestion);
    }

    private void initArtsFinish() {
        // Type 5 reuses the subjective completion layout, keyboard and handwriting alike.
        initCompletionSubFinish();
    }

    private void initScienceFinish() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)){
            return;
        }
        // Every answer gets a handwriting finish layout, whatever its input type; false and the
        // listener holder are passed the same way as for completion answers.
        for (QTQuestionAnswer answerFile : answerFileList){
            QTFinishFactor.initAddWriteFinishLayout(mContext, mQtFinishLl,
                    answerFile.getIndex(), mCurrentQuestionEntity, false,
                    mQTQuestion.isShowAnswer(), mDisplayBoardListenerHolder);
        }
    }

    private void initListeningFinish() {
        listeningOperation(mQtFinishLl);
    }

    @Override
    public void release() {
        // Only the base release runs; the container reference is kept for the next initView.
        super.release();

    }
}
