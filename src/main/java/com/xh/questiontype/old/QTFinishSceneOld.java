/*
 * Builds the finished-question page by choosing a renderer from the question's system type and
 * appending result views to one LinearLayout from the scene layout. initView reads the current
 * entity's content and then dispatches to a helper. Types 7 and 10 add nothing, and unknown types
 * throw. Each helper delegates view building to QTReviseFactorOld or QTFinishFactorOld and passes
 * the scene's show-answer flag. The helpers read mQuestionContent without null checks, which
 * relies on initView returning early when it is null.
 */
package com.xh.questiontype.old;

import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.scene.QTBaseScene;
import com.xh.questiontype.utils.QTUtils;

import java.util.List;

/**
 * @des 完结页
 */
public class QTFinishSceneOld extends QTBaseScene {

    /**
     * Container that every finish view is appended to; it is looked up before the content check,
     * so it exists even when nothing is rendered.
     */
    private LinearLayout mQtFinishLl;
    /**
     * Shared by all helpers, which assume it is non-null because initView stops before dispatching
     * when it is.
     */
    private QTQuestionContent mQuestionContent;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_finish_scene;
    }

    @Override
    protected void initView() {
        mQtFinishLl = mRootView.findViewById(R.id.qt_finish_ll);

        // With no content the page stays empty and no helper runs.
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        if (mQuestionContent == null) {
            return;
        }
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        // Each type code routes to the helper named in its javadoc; 10 renders nothing, and 8 or
        // any other unlisted value falls to the exception.
        switch (questionSystemType) {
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
                initReadingFinish();
                break;
            case 9:
                initListeningFinish();
                break;
            case 10:
                break;
            default:
                // Throwing during view setup makes an unexpected type fail loudly instead of
                // leaving a blank page.
                throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
        }
    }

    @Override
    protected void initOperation() {

    }

    /**
     * 完结页 -单双选
     */
    private void initChoiceFinish() {
        // Only the result stored under key 0 of the sparse array is used; if there is none, get
        // returns null and that null is passed on.
        QTReviseFactorOld.initAddResultChoiceBtn(mContext,
                mQtFinishLl,
                mQuestionContent.getAnswerFileList(),
                mCurrentQuestionEntity.getResultDataSparse().get(0),
                mQTQuestion.isShowAnswer());
    }

    /**
     * 完结页-判断
     */
    private void initJudgeFinish() {
        List<QTQuestionAnswer> answerList = mQuestionContent.getAnswerFileList();
        // An empty or missing answer list leaves the page blank.
        if (QTUtils.isListEmpty(answerList)) {
            return;
        }
        QTReviseFactorOld.initAddResultAnswerList(mContext,
                mQtFinishLl,
                answerList,
                mQuestionContent.getQuestionSystemType(),
                mQTQuestion.isShowAnswer());
    }

    /**
     * 完结页-完成题
     */
    private void initCompletionSubFinish() {
        List<QTQuestionAnswer> answerList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerList)) {
            return;
        }
        for (QTQuestionAnswer questionAnswer : answerList) {

            // Input type 2 gets a text result row and 3 gets a handwriting finish layout; any
            // other input type is skipped without a view.
            switch (questionAnswer.getInputType()) {
                case 2:
                    QTReviseFactorOld.initAddResultAnswer(mContext,
                            mQtFinishLl,
                            mQuestionContent.getQuestionSystemType(),
                            questionAnswer,
                            mQTQuestion.isShowAnswer(), -1);
                    break;
                case 3:
                    // Passes the answer's own getIndex rather than its list position, so the
                    // layout is matched by that stored index.
                    QTFinishFactorOld.initAddWriteFinishLayout(mContext,
                            mQtFinishLl, -1,
                            questionAnswer.getIndex(),
                            mCurrentQuestionEntity,
                            false);
                    break;
            }
        }
    }

    /**
     * 完结页-客观题
     */
    private void initCompletionObjFinish() {
        //判断是否有答案
        List<QTQuestionAnswer> answerList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerList)) {
            return;
        }
        QTReviseFactorOld.initAddResultAnswerList(mContext,
                mQtFinishLl,
                answerList,
                mQuestionContent.getQuestionSystemType(),
                mQTQuestion.isShowAnswer());
    }

    /**
     * 完结页-文科题
     */
    private void initArtsFinish() {
        // Arts questions reuse the completion path, so each blank is rendered according to its
        // input type.
        initCompletionSubFinish();
    }

    /**
     * 完结页-理科题
     */
    private void initScienceFinish() {
        //判断是否有答案
        List<QTQuestionAnswer> answerList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerList)) {
            return;
        }
        // Unlike the completion path, every answer gets a handwriting layout regardless of its
        // input type.
        for (QTQuestionAnswer questionAnswer : answerList) {
            QTFinishFactorOld.initAddWriteFinishLayout(mContext,
                    mQtFinishLl, -1,
                    questionAnswer.getIndex(),
                    mCurrentQuestionEntity,
                    false);
        }
    }

    /**
     * 完结页-朗读题
     */
    private void initReadingFinish() {
    }

    /**
     * 完结页-听力题
     */
    private void initListeningFinish() {
        // Uses the base scene's listening setup with the finish container as the target.
        listeningOperation(mQtFinishLl);
    }

}
