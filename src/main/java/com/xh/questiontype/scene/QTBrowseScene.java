/*
 * Builds a read-only view of one student's answer inside the qt_browse_ll container, choosing the
 * layout from the question's system type. initView clears the container when it is called again,
 * then shows the listening panel with its controls disabled for listening questions. Any other
 * question first needs result data. Choice questions then render through QTDoingFactor, reading
 * results from the current entity's result sparse array keyed by answer-area index. Subjective
 * fill-in, arts and science questions get a thick divider plus one QTBrowseFactor handwriting
 * layout per answer area.
 */
package com.xh.questiontype.scene;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTBrowseFactor;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;

import java.util.List;

public class QTBrowseScene extends QTBaseScene {

    private LinearLayout mQtBrowseLl;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_browse_scene;
    }

    @Override
    protected void initView() {
        // The container is looked up once and then emptied on later calls, so calling initView
        // again replaces the earlier content instead of stacking a second copy.
        if (mQtBrowseLl == null) {
            mQtBrowseLl = (LinearLayout) mRootView.findViewById(R.id.qt_browse_ll);
        } else {
            mQtBrowseLl.removeAllViews();
        }

        // Listening questions skip the result-data check, so they render even when no answer has
        // been recorded.
        if (isListeningQuestionType()) {
            initListeningBrowse();
        } else {
            if (isResultDataEmpty()) { // 判断结果是否为空
                QTLogUtils.w("QTBrowseScene", "isResultDataEmpty() == true !!!");
                return;
            }

            int type = mQuestionContent.getQuestionSystemType();
            switch (type) {
                case 1:     // 选择题
                    initChoiceBrowse();
                    break;
                case 2:     // 判断题
                    initJudgeBrowse();
                    break;
                case 3:     // 填空题（主观）
                    initCompletionSubBrowse();
                    break;
                case 4:     // 填空题（客观）
                    initCompletionObjBrowse();
                    break;
                case 5:     // 文科题
                    initArtsBrowse();
                    break;
                case 6:     // 理科题
                    initScienceBrowse();
                    break;
                // These types fall through with an empty container, which keeps them out of the
                // default branch that throws.
                case 7:
                case 9:
                case 10:
                case 21:
                case 22:
                case 23:
                    break;
                // Any type not listed, for example 8, stops rendering with an
                // IllegalArgumentException instead of showing an empty view.
                default:
                    throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
            }
        }
    }

    /**
     * 有作答时按单选或多选布局显示浏览结果
     */
    private void initChoiceBrowse() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }
        QTQuestionAnswer question = answerFileList.get(0);
        // Only the first answer area's index is used to look up the result, whichever layout is
        // chosen below.
        QTResultEntity resultEntity = mCurrentQuestionEntity.getResultDataSparse().get(question.getIndex());
        if (resultEntity == null) {
            return;
        }

        // A reply that is empty or only whitespace adds nothing, so an unanswered choice question
        // browses as blank.
        if (!TextUtils.isEmpty(resultEntity.getStuReply().trim())) {
            // One answer area picks the single-choice layout and two or more pick the multi-choice
            // layout, but both receive the first area and the full result array.
            if (answerFileList.size() == 1) {
                QTDoingFactor.initAddSingleChoiceLayout(mContext, mQtBrowseLl, question, mCurrentQuestionEntity.getResultDataSparse(), false);
            } else {
                QTDoingFactor.initAddMultiChoiceLayout(mContext, mQtBrowseLl, question, mCurrentQuestionEntity.getResultDataSparse(), false);
            }
        }
    }


    /**
     * 每个答题区添加一个书写浏览布局
     */
    private void initCompletionSubBrowse() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }

        // The divider is inflated straight into the container once, above all answer areas.
        View.inflate(mContext, R.layout.qt_item_line_3dp, mQtBrowseLl);

        for (final QTQuestionAnswer questionAnswer : answerFileList) {
            SparseArray<QTResultEntity> resultDataSparse = mCurrentQuestionEntity.getResultDataSparse();
            // When the entity has no result array, the loop adds nothing and only the divider
            // stays.
            if (resultDataSparse != null) {
                QTResultEntity resultEntity = resultDataSparse.get(questionAnswer.getIndex());
                // resultEntity is null when no result is stored for this area's index, and it is
                // passed on unchanged.
                QTBrowseFactor.initAddBrowseSceneWriteLayout(mContext, mQtBrowseLl, mQuestionContent, resultEntity, questionAnswer, false);
            }
        }
    }

    private void initCompletionObjBrowse() {
    }

    /**
     * Arts and science questions share the subjective fill-in layout.
     */
    private void initArtsBrowse() {
        initCompletionSubBrowse();
    }


    private void initScienceBrowse() {
        initCompletionSubBrowse();
    }

    private void initListeningBrowse() {
        // 使得交互不可用
        View listening = listeningOperation(mQtBrowseLl);
        // listeningOperation returns the inflated panel, so these lookups search only inside that
        // panel.
        listening.findViewById(R.id.qt_listening_ll).setEnabled(false);
        listening.findViewById(R.id.qt_time_ll).setEnabled(false);
    }

    private void initJudgeBrowse() {
    }

    @Override
    protected void initOperation() {
    }

    @Override
    public void release() {
        super.release();
    }
}
