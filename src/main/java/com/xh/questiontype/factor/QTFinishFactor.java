/*
 * Builds read-only views of graded work. initAddWriteFinishLayout inflates one answer's block and
 * locks its three handwriting views. It fills them with the student reply, teacher correction and
 * revision strokes from the result entity at that index, then adds the score, the proofread icon
 * and an optional display-board button. createCorrectReviseView builds the revision block, where
 * the student's revision is locked but the teacher's red-pen view stays writable and writes its
 * strokes back to the revise data when it leaves the window. Both reuse
 * QTDoingFactor.initAddAnswerImg, driven by the show flag the eye button stored.
 */
package com.xh.questiontype.factor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.model.DisplayBoardListenerHolder;
import com.xh.questiontype.utils.QTUtils;
import com.xh.questiontype.widget.TextCorrectScoreView;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;

/**
 * <pre>
 * 类名：QTFinishFactor
 * 介绍：全部批改完后的视图初始化因子
 * </pre>
 */

public class QTFinishFactor {

    /**
     * 添加题目书写后最终的结果视图布局
     *
     * @param context                   所在的Activity
     * @param displayBoardListenerHolder 展板操作监听
     * @return 该布局
     */
    public static LinearLayout initAddWriteFinishLayout(Context context, ViewGroup container, int index,
                                                          QTQuestionEntity mQuestionEntity, boolean isNumCircleSelected,
                                                          boolean showExhibition, DisplayBoardListenerHolder displayBoardListenerHolder) {

        // Returns null if the entity, its content or its answer list is missing, or if the answer
        // at index is null; index must lie inside the list, since get is called without a bound
        // check.
        if (mQuestionEntity == null) return null;

        QTQuestionContent mQuestionContent = null;
        List<QTQuestionAnswer> mAnswerList = null;
        QTQuestionAnswer qTQuestionAnswer = null;
        if ((mQuestionContent = mQuestionEntity.getQuestionContent()) == null
                || QTUtils.isListEmpty(
                mAnswerList = mQuestionContent.getAnswerFileList())
                || (
                qTQuestionAnswer = mAnswerList.get(index)) == null) {
            return null;
        }

        LinearLayout rootLayout = (LinearLayout) View.inflate(context, R.layout.qt_layout_finish_write, null);
        ImageView mIvProofreadResult = (ImageView) rootLayout.findViewById(R.id.qt_proofread_result_iv);
        RadioButton mRbNum = (RadioButton) rootLayout.findViewById(R.id.qt_num_rb);
        HandWritingView mHvStuResultWrite = (HandWritingView) rootLayout.findViewById(R.id.qt_stu_reply_bg_hw);
        HandWritingView correctStrokesHW = (HandWritingView) rootLayout.findViewById(R.id.qt_correct_strokes_bg_hw);
        HandWritingView reviseStrokesHW = (HandWritingView) rootLayout.findViewById(R.id.qt_revise_strokes_bg_hw);
        FrameLayout fl_write_root = (FrameLayout) rootLayout.findViewById(R.id.qt_write_root_fl);
        TextCorrectScoreView tv_correct_score = rootLayout.findViewById(R.id.qt_correct_score_tv);
        TextView tv_exhibition = rootLayout.findViewById(R.id.qt_exhibition_tv);
        mRbNum.setChecked(isNumCircleSelected);
        // The number circle shows index + 1, so index 0 is labelled 1.
        mRbNum.setText(String.valueOf(index + 1));
        fl_write_root.setMinimumHeight(QTHandWriteViewFactor.sDefSubHeight);

        // 禁用写字
        mHvStuResultWrite.closeHandWrite();
        correctStrokesHW.closeHandWrite();
        reviseStrokesHW.closeHandWrite();

        QTResultEntity qTResultEntity = mQuestionEntity.getResultDataSparse().get(index);
        // Without a result entity the layout is returned with empty strokes and is not added to
        // the container, so the caller must attach it itself.
        if (qTResultEntity == null) return rootLayout;
        String fileDrawingUrl = mQuestionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty(fileDrawingUrl)) {
            // The image is added only if a drawing URL exists and the student left it visible with
            // the eye button.
            if (qTResultEntity.isShowAnswerImg()) {
                QTDoingFactor.initAddAnswerImg(context, fl_write_root, fileDrawingUrl, mQuestionContent.getAnswerImgWidth(), mQuestionContent.getAnswerImgHeight());
            }
        }

        HandWritingViewHelper.getHandWriteViewByStroke(mHvStuResultWrite, qTResultEntity.getStuReply(), -1, true);
        HandWritingViewHelper.getHandWriteViewByStroke(correctStrokesHW, qTResultEntity.getTchCorrect(), -1, true);
        HandWritingViewHelper.getHandWriteViewByStroke(reviseStrokesHW, qTResultEntity.getTchCorrectReviseData(), -1, true);
        // The score label is hidden when no score text is set.
        if (TextUtils.isEmpty(qTResultEntity.getCorrectScore())) {
            tv_correct_score.setVisibility(View.GONE);
        } else {
            tv_correct_score.setVisibility(View.VISIBLE);
            tv_correct_score.setText(qTResultEntity.getCorrectScore());
        }

        QTProofreadFactor.initShowProofreadResult(mIvProofreadResult, qTResultEntity);

        // 判断是否显示展板
        if (showExhibition) {
            // Reads the same entity as qTResultEntity. The button is shown only when display is
            // allowed and the entity is flagged. A tap passes index to the holder's listener,
            // which is checked for null at click time.
            boolean exhibition = mQuestionEntity.getResultDataSparse().get(index).isExhibition();
            if (exhibition) {
                tv_exhibition.setVisibility(View.VISIBLE);
                tv_exhibition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (displayBoardListenerHolder != null && displayBoardListenerHolder.getListener() != null)
                            displayBoardListenerHolder.getListener().displayBoard(index);
                    }
                });
            } else {
                tv_exhibition.setVisibility(View.GONE);
            }
        } else {
            tv_exhibition.setVisibility(View.GONE);
        }

        if (container != null) {
            container.addView(rootLayout);
        }

        return rootLayout;
    }

    /**
     * Requires the entity to have non-null revise data and question content; the returned view is
     * the teacher's revision canvas.
     */
    public static HandWritingView createCorrectReviseView(LinearLayout parentLayout, QTQuestionEntity mQuestionEntity, final QTQuestionView.IQTOnReviseClickListener onReviseClickListener) {
        final View correctReviseView = View.inflate(parentLayout.getContext(), R.layout.qt_item_single_question_correct_resive, null);
        correctReviseView.findViewById(R.id.qt_item_head_ll).setVisibility(View.GONE);
        final FrameLayout answerFl = (FrameLayout) correctReviseView.findViewById(R.id.answer_fl);
        HandWritingView stuReviseHW = (HandWritingView) correctReviseView.findViewById(R.id.qt_stu_revise_bg_hw);
        final Button reWriteButton = (Button) correctReviseView.findViewById(R.id.qt_item_rewrite_btn);
        HandWritingView correctReviseHW = (HandWritingView) correctReviseView.findViewById(R.id.qt_correct_revise_hwv);

        final QTResultEntity reviseData = mQuestionEntity.getReviseData();
        reWriteButton.setSelected(reviseData.isTchRepeatRevise());
        reWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the teacher and student repeat-revise flags take the opposite of the
                // current selection. The button then mirrors the teacher flag, and the listener
                // receives -1 with the new state.
                reviseData.setTchRepeatRevise(!v.isSelected());
                reviseData.setRepeatRevise(!v.isSelected());
                v.setSelected(reviseData.isTchRepeatRevise());
                if (onReviseClickListener != null) {
                    onReviseClickListener.onClick(-1, v.isSelected());
                }
            }
        });

        stuReviseHW.closeHandWrite();
        QTQuestionContent mQuestionContent = mQuestionEntity.getQuestionContent();
        final String fileDrawingUrl = mQuestionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty(fileDrawingUrl)) {
            if (reviseData.isShowAnswerImg()) {
                QTDoingFactor.initAddAnswerImg(answerFl.getContext(), answerFl, fileDrawingUrl, mQuestionContent.getAnswerImgWidth(), mQuestionContent.getAnswerImgHeight());
            }
        }
        HandWritingViewHelper.getHandWriteViewByStroke(stuReviseHW, reviseData.getStuReviseData(), QTHandWriteViewFactor.sDefScienceHeight, true);
        correctReviseHW.setMinimumHeight(QTHandWriteViewFactor.sDefScienceHeight);
        correctReviseHW.setPenColor(QTConstants.PenColor.RED);
        correctReviseHW.setGeometryPaintColor(QTConstants.PenColor.RED);
        // Unlike the locked student view, this one stays writable in red and starts from the saved
        // teacher strokes.
        correctReviseHW.restoreToImage(reviseData.getTchCorrectReviseData());
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(correctReviseHW);
        correctReviseHW.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // 离开窗口时保存老师的批改笔迹
                if (v instanceof HandWritingView) {
                    // Strokes are saved only on detach, so the revise data lags behind edits while
                    // the view is still attached.
                    reviseData.setTchCorrectReviseData(((HandWritingView) v).getStrokes());
                }
            }
        });
        parentLayout.addView(correctReviseView);

        // Finds the same teacher revision view that was set up above.
        return (HandWritingView) correctReviseView.findViewById(R.id.qt_correct_revise_hwv);
    }
}
