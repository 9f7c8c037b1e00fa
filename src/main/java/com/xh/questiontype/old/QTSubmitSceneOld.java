/*
 * Builds the submit area of an old-style question scene by filling one LinearLayout with answer
 * views. initView first looks up the container and the question content, then dispatches on the
 * content's system type to one init method. Each init method passes the same container, content
 * and show-answer flag to the QTReviseFactorOld or QTFinishFactorOld helpers, which add the views.
 * Both fields are set in initView before dispatch, so the init methods depend on that order.
 */
package com.xh.questiontype.old;

import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.scene.QTBaseScene;
import com.xh.questiontype.utils.QTUtils;

import java.util.List;

public class QTSubmitSceneOld extends QTBaseScene {

    /**
     * Container that every init method appends into; it is looked up in initView before any of
     * them runs.
     */
    private LinearLayout mQtSubmitLl;
    /**
     * Taken from the current question entity; when it is null, initView stops and the container
     * stays empty.
     */
    private QTQuestionContent mQuestionContent;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_submit_scene;
    }

    @Override
    protected void initOperation() {
    }

    @Override
    protected void initView() {
        mQtSubmitLl = (LinearLayout) mRootView.findViewById(R.id.qt_submit_ll);
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        if (mQuestionContent == null) return;
        // Type 10 adds nothing, and type 7 calls an empty method. Any value not listed, for
        // example 8, throws IllegalArgumentException and aborts view setup.
        switch (mQuestionContent.getQuestionSystemType()) {
            case 1:
                initChoiceSubmit();//选择提交
                break;
            case 2:
                initJudgeSubmit();//判断提交
                break;
            case 3:
                initCompletionSubSubmit();//主观题
                break;
            case 4:
                initCompletionObjSubmit();//客观题
                break;
            case 5:
                initArtsSubmit();//文科
                break;
            case 6:
                initScienceSubmit();//理科
                break;
            case 7:
                initReadingSubmit();//原文
                break;
            case 9:
                initListeningSubmit();//听力播放
                break;
            case 10:
                break;
            default:
                throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
        }
    }

    /**
     * 初始化控件 --> 选择题
     */
    private void initChoiceSubmit() {
        // Only the result stored under key 0 of the result sparse array is passed, so a choice
        // question is shown through a single result entry.
        QTReviseFactorOld.initAddResultChoiceBtn(mContext, mQtSubmitLl, mQuestionContent.getAnswerFileList(), mCurrentQuestionEntity.getResultDataSparse().get(0), mQTQuestion.isShowAnswer());
    }

    /**
     * 初始化控件 --> 判断题
     */
    private void initJudgeSubmit() {
        List<QTQuestionAnswer> answers = mQuestionContent.getAnswerFileList();
        // A null or empty answer list leaves the container empty instead of reaching the factory.
        if (QTUtils.isListEmpty(answers)) return;
        QTReviseFactorOld.initAddResultAnswerList(mContext, mQtSubmitLl, answers, mQuestionContent.getQuestionSystemType(), mQTQuestion.isShowAnswer());
    }

    /**
     * 初始化控件 --> 主观题
     * 根据控件类型选择插入
     */
    private void initCompletionSubSubmit() {
        List<QTQuestionAnswer> answers = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answers)) return;
        for (QTQuestionAnswer answer : answers) {
            // Each answer is placed by its own input type: 2 adds a result answer row and 3 adds a
            // handwriting layout for that answer's index. Any other input type adds nothing for
            // that answer.
            switch (answer.getInputType()) {
                case 2:
                    QTReviseFactorOld.initAddResultAnswer(mContext, mQtSubmitLl, mQuestionContent.getQuestionSystemType(), answer, mQTQuestion.isShowAnswer(), -1);
                    break;
                case 3:
                    QTFinishFactorOld.initAddWriteFinishLayout(mContext, mQtSubmitLl, -1,answer.getIndex(), mCurrentQuestionEntity, false);
                    break;
            }
        }
    }

    /**
     * 初始化控件 --> 客观题
     */
    private void initCompletionObjSubmit() {
        List<QTQuestionAnswer> answers = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answers)) return;
        QTReviseFactorOld.initAddResultAnswerList(mContext, mQtSubmitLl, answers, mQuestionContent.getQuestionSystemType(), mQTQuestion.isShowAnswer());
    }

    /**
     * 初始化控件 --> 文科
     */
    private void initArtsSubmit() {
        // Arts questions reuse the subjective path, so they follow the same per-answer input-type
        // rules.
        initCompletionSubSubmit();
    }

    /**
     * 初始化控件 --> 理科
     */
    private void initScienceSubmit() {
        List<QTQuestionAnswer> answers = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answers)) return;
        for (QTQuestionAnswer answer : answers) {
            // Unlike the subjective path, every answer gets a handwriting layout whatever its
            // input type.
            QTFinishFactorOld.initAddWriteFinishLayout(mContext, mQtSubmitLl, -1,answer.getIndex(), mCurrentQuestionEntity, false);
        }
    }

    /**
     * 初始化控件 --> 原文题
     */
    private void initReadingSubmit() {
    }

    /**
     * 初始化控件 --> 听力播放
     */
    private void initListeningSubmit(){
        // Hands the container to the base scene's listening setup.
        listeningOperation(mQtSubmitLl);
    }

}
