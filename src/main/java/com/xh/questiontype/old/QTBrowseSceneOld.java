/*
 * Read-only browse scene that fills its linear layout once, in initView, from the current
 * question's content and results. System types 1 (choice), 3, 5 and 6 (written answers) and 9
 * (listening) add views; 2, 4, 7 and 10 add nothing; any other type throws. When the question
 * content is null nothing is added, and initOperation does no work.
 */
package com.xh.questiontype.old;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTBrowseFactor;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.scene.QTBaseScene;
import com.xh.questiontype.utils.QTUtils;

import java.util.List;

/**
 * Description:浏览场景（旧版），按题目类型展示学生作答.
 */
public class QTBrowseSceneOld extends QTBaseScene {

    private QTQuestionContent mQuestionContent;
    private LinearLayout mQtBrowseLl;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_browse_scene;
    }

    @Override
    protected void initView() {
        mQtBrowseLl = (LinearLayout) mRootView.findViewById(R.id.qt_browse_ll);
        // Stored in a field because the per-type builders below read it.
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        if (mQuestionContent != null) {
            switch (mQuestionContent.getQuestionSystemType()) {
            // 选择
                case 1:
                    initChoiceBrowse();
                    break;
                // 判断
                case 2:
                    initJudgeBrowse();
                    break;
                // 主观填空
                case 3:
                    initCompletionSubBrowse();
                    break;
                // 客观填空
                case 4:
                    initCompletionObjBrowse();
                    break;
                // 听力
                case 9:
                    initListeningBrowse();
                    break;
                // 阅读
                case 7:
                    initReadingBrowse();
                    break;
                // 文科
                case 5:
                    initArtsBrowse();
                    break;
                // 理科
                case 6:
                    initScienceBrowse();
                    break;
                case 10:

                    break;
                default:
                    // Unknown type codes fail immediately, so each new system type needs a case
                    // here.
                    throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
            }
        }
    }

    /**
     * Adds one read-only write layout per answer entry, matched to the student's result by the
     * entry's index. A missing result is passed on as null, since SparseArray.get returns null for
     * an absent key.
     */
    private void initCompletionSubBrowse() {
        List<QTQuestionAnswer> completionSubList = mQuestionContent.getAnswerFileList();
        if (!QTUtils.isListEmpty(completionSubList)) {
            for (QTQuestionAnswer questionAnswer : completionSubList) {
                SparseArray<QTResultEntity> resultDataSparse = mCurrentQuestionEntity.getResultDataSparse();
                // If the question has no result array, no layouts are added at all.
                if (resultDataSparse != null) {
                    QTResultEntity resultEntity = resultDataSparse.get(questionAnswer.getIndex());

                    QTBrowseFactor.initAddBrowseSceneWriteLayout(mContext, mQtBrowseLl, mQuestionContent, resultEntity, questionAnswer,
                            false);
                }
            }
        }
    }

    private void initArtsBrowse() {
        initCompletionSubBrowse();
    }

    private void initScienceBrowse() {
        initCompletionSubBrowse();
    }

    private void initCompletionObjBrowse() {

    }

    private void initJudgeBrowse() {

    }

    private void initReadingBrowse() {

    }

    private void initListeningBrowse() {
        LinearLayout listeningLayout = (LinearLayout) listeningOperation(mQtBrowseLl);
        // Disables the whole listening layout, including its children, so it cannot be operated
        // while browsing.
        setEnabledRecursively(listeningLayout, false);
    }

    /**
     * Depth-first: the view itself is set first, then each child and its descendants.
     */
    private void setEnabledRecursively(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursively(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Only the first answer entry decides whether anything is shown. The method returns without
     * views when the list is empty, that entry has no result, or its reply is blank after
     * trimming. One entry uses the single-choice layout; more than one use the multi-choice
     * layout.
     */
    private void initChoiceBrowse() {
        List<QTQuestionAnswer> choiceList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(choiceList)) {
            return;
        }

        QTQuestionAnswer questionAnswer = choiceList.get(0);
        QTResultEntity stuReplyDataEntity = mCurrentQuestionEntity.getResultDataSparse().get(questionAnswer.getIndex());
        if (stuReplyDataEntity == null) {
            return;
        }
        if (TextUtils.isEmpty(stuReplyDataEntity.getStuReply().trim())) {
            return;
        }

        if (choiceList.size() == 1) {
            QTDoingFactor.initAddSingleChoiceLayout(mContext, mQtBrowseLl, questionAnswer, mCurrentQuestionEntity.getResultDataSparse(),
                    false);
        } else {
            QTDoingFactor.initAddMultiChoiceLayout(mContext, mQtBrowseLl, questionAnswer, mCurrentQuestionEntity.getResultDataSparse(), false);
        }
    }

    @Override
    protected void initOperation() {

    }

}
