/*
 * Fills the submit container of a question scene with views that show the submitted result,
 * choosing a builder by the question's system type. initView finds the container on first use and
 * empties it on later calls, so running it again rebuilds the content instead of appending to it.
 * Each builder then passes the container, the question content and the current question's result
 * data to QTReviseFactor or QTFinishFactor, which add the actual child views.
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

public class QTSubmitScene extends QTBaseScene {

    /**
     * Cached after the first initView so later calls reuse the same container.
     */
    private LinearLayout mQtSubmitLl;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_submit_scene;
    }

    @Override
    protected void initView() {
        // On the first call the container is looked up; on later calls its old children are
        // removed so the builders below do not add duplicates.
        if (mQtSubmitLl == null) {
            mQtSubmitLl = (LinearLayout) mRootView.findViewById(R.id.qt_submit_ll);
        } else {
            mQtSubmitLl.removeAllViews();
        }
        // Listening questions are handled before the empty-result check, so they are built even
        // when there is no result data.
        if (isListeningQuestionType()) {
            initListeningSubmit();
            return;
        }
        // With no result data the container is left empty and only a warning is logged.
        if (isResultDataEmpty()) {
            QTLogUtils.w("QTSubmitScene", "isResultDataEmpty() == true !!!");
            return;
        }
        switch (mQuestionContent.getQuestionSystemType()) {
            case 1:
                initChoiceSubmit();
                break;
            case 2: //对错题
                initJudgeSubmit();
                break;
            case 3: //填空题(填空按钮)
                initCompletionSubSubmit();
                break;
            case 4: //填空题(做题区)
                initCompletionObjSubmit();
                break;
            case 5: //文科
                initArtsSubmit();
                break;
            case 6: //实科
                initScienceSubmit();
                break;
            // Types 7, 9 and 10 leave the container empty.
            case 7:
            case 9:
            case 10:
                // 这些类型无提交内容
                break;
            // Types 21 to 23 use the same builder as type 4.
            case 21:
            case 22:
            case 23:
                initCompletionObjSubmit();
                break;
            // Any other type throws instead of showing an empty container.
            default:
                throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
        }
    }

    private void initChoiceSubmit() { // 选择
        // Only the result stored under key 0 of the result sparse array is passed, so a choice
        // question shows a single result.
        QTReviseFactor.initAddResultChoiceBtn(mContext, mQtSubmitLl, mQuestionContent.getAnswerFileList(), mCurrentQuestionEntity.getResultDataSparse().get(0), mQTQuestion.isShowAnswer());
    }

    private void initJudgeSubmit() { // 判断
        QTReviseFactor.initAddResultAnswerList(mContext, mQtSubmitLl, mQTQuestion);
    }

    private void initCompletionSubSubmit() { // 填空(填空按钮)
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }
        for (QTQuestionAnswer answer : answerFileList) {
            // Input type 2 adds a result view only when answers are shown; input type 3 always
            // adds a writing-finish layout; any other input type adds nothing.
            switch (answer.getInputType()) {
                case 2://填空题 - 填空按钮
                    if (mQTQuestion.isShowAnswer()) {
                        // The result for each answer is looked up in the sparse array by that
                        // answer's index.
                        QTReviseFactor.initAddResultAnswer(mContext, mQtSubmitLl, mQuestionContent.getQuestionSystemType(), answer, mCurrentQuestionEntity.getResultDataSparse().get(answer.getIndex()), mQTQuestion.isShowAnswer());
                    }
                    break;
                case 3:
                    QTFinishFactor.initAddWriteFinishLayout(mContext, mQtSubmitLl, answer.getIndex(), mCurrentQuestionEntity, false, mQTQuestion.isShowAnswer(), mDisplayBoardListenerHolder);
                    break;
            }
        }
    }

    private void initCompletionObjSubmit() { // 填空提交
        QTReviseFactor.initAddResultAnswerList(mContext, mQtSubmitLl, mQTQuestion);
    }

    private void initArtsSubmit() { //文科
        // Arts questions build exactly like type 3.
        initCompletionSubSubmit();
    }

    private void initScienceSubmit() { //实科
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }
        // Unlike type 3, every answer gets a writing-finish layout, whatever its input type.
        for (QTQuestionAnswer answer : answerFileList) {
            QTFinishFactor.initAddWriteFinishLayout(mContext, mQtSubmitLl, answer.getIndex(), mCurrentQuestionEntity, false, mQTQuestion.isShowAnswer(), mDisplayBoardListenerHolder);
        }
    }

    private void initListeningSubmit() { // 听听说试题
        // The base scene's listening handling fills the same container.
        listeningOperation(mQtSubmitLl);
    }

    @Override
    protected void initOperation() {
    }

    @Override
    public void release() {
        super.release();
    }
}
