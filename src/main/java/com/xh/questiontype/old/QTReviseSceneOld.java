/*
 * Builds the revision view for one question. A switch on the question system type fills a
 * container with answer or result rows, and for most types it then appends a handwriting revision
 * pad driven by the question's revise data. Per-answer handwriting pads are kept in a SparseArray
 * keyed by answer index, and mCurrentIndex marks the active one. Switching pads through change, a
 * stylus touch or getQuestion first copies the active pad's strokes into the result entity with
 * the same key. Tool resets, geometry checks and geometry listeners are applied to the main pad
 * and to every stored pad.
 */
package com.xh.questiontype.old;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.scene.QTBaseScene;
import com.xh.questiontype.utils.QTUtils;
import com.xh.richtext.XHRichText;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;
import java.util.Map;

/**
 * 描述：订正+续写
 */
public class QTReviseSceneOld extends QTBaseScene {

    //是否是单科
    private boolean mIsSingle;

    /**
     * Answer index of the active handwriting pad. -1 means no pad is active yet, and
     * saveStuReviseStroke then does nothing.
     */
    private int mCurrentIndex = -1;

    /**
     * Container that receives the type-specific rows and the revise block built by
     * initAddReviseLayout.
     */
    private LinearLayout mQtReviseLl;

    /**
     * Single revise pad created by initAddReviseLayout. Its strokes go into mReviseData when the
     * revise input type is 3.
     */
    private HandWritingView mHandWritingView;

    //保存多组组合题手写的View
    private SparseArray<HandWritingView> mHandWritingViewsSparse;

    /**
     * Keyboard field that saveReviseStrokes reads for input type 2. It is null-checked there and
     * in the text watcher.
     */
    private EditText mKeyboardEt;

    private QTQuestionContent mQuestionContent;

    /**
     * Result entity for the revision itself. initAddReviseLayout dereferences it without a check,
     * so it must be set by initView before that method runs.
     */
    private QTResultEntity mReviseData;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_revise_scene;
    }

    @Override
    protected void initView() {
        mQtReviseLl = (LinearLayout) mRootView.findViewById(R.id.qt_revise_ll);

        // If the content is null, nothing is built, and change later returns early because of the
        // same null.
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();

        if (mQuestionContent != null) {
            mReviseData = mQTQuestion.getQTQuestionEntity().getReviseData();

            // Types 1 to 7 and 9 each map to a builder. Type 10 builds nothing here but still gets
            // the revise block. Any other value, including 8, throws.
            switch (mQuestionContent.getQuestionSystemType()) {
                case 1:// 选择
                    initChoiceRevise();
                    break;
                case 2:// 判断
                    initJudgeRevise();
                    break;
                case 3:// 填空 分小题
                    initCompletionSubRevise();
                    break;
                case 4:// 填空 分空格
                    initCompletionObjRevise();
                    break;
                case 5:// 文理
                    initArtsRevise();
                    break;
                case 6: //理科
                    // Passes the selected sub-answer. A value of -1 builds nothing.
                    initScienceRevise(mCurrentQuestionEntity.getSelectedIndex());
                    break;
                case 7: //阅读
                    initReadingRevise();
                    break;
                case 9: //口语听说
                    initListeningRevise();
                    break;
                case 10: // 续写
                    break;
                default:
                    throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
            }
            // 添加订正HandWritingView
            if (mQuestionContent.getQuestionSystemType() != 7
                    && mQuestionContent.getQuestionSystemType() != 9) {
                initAddReviseLayout();
            }
        }
    }

    @Override
    protected void initOperation() {

    }

    private void initChoiceRevise() {
        // Choice results are read from the result entry with key 0.
        QTReviseFactorOld.initAddResultChoiceBtn(mContext,
                mQtReviseLl, mQuestionContent.getAnswerFileList(),
                mCurrentQuestionEntity.getResultDataSparse().get(0),
                mQTQuestion.isShowAnswer());
    }

    private void initJudgeRevise() {
        QTReviseFactorOld.initAddResultAnswerList(mContext, mQtReviseLl,
                mQuestionContent.getAnswerFileList(),
                mQuestionContent.getQuestionSystemType(), mQTQuestion.isShowAnswer());
    }

    private void initCompletionSubRevise() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }
        // Each answer is handled by its own input type: 2 adds a read-only keyboard result row, 3
        // adds a handwriting block, and any other type is skipped.
        for (QTQuestionAnswer answers : answerFileList) {
            switch (answers.getInputType()) {
                case 2:// 键盘
                    QTReviseFactorOld.initAddResultAnswer(mContext, mQtReviseLl,
                            mQuestionContent.getQuestionSystemType(),
                            answers, mQTQuestion.isShowAnswer(), -1);
                    break;
                case 3:// 手写
                    // Position -1 makes the label index + 1. isDefIndex false leaves the number
                    // button unchecked.
                    initAddReviseWrite(mContext,
                            mQtReviseLl, -1, answers.getIndex(),
                            mCurrentQuestionEntity, false);
                    break;

            }
        }
    }

    private void initCompletionObjRevise() {
        QTReviseFactorOld.initAddResultAnswerList(mContext, mQtReviseLl,
                mQuestionContent.getAnswerFileList(),
                mQuestionContent.getQuestionSystemType(), mQTQuestion.isShowAnswer());
    }

    private void initArtsRevise() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }
        // The first answer's input type decides the whole question. Type 2 lists text results, and
        // type 3 follows the science path with the selected index.
        QTQuestionAnswer questionAnswer = answerFileList.get(0);
        switch (questionAnswer.getInputType()) {
            case 2:
                QTReviseFactorOld.initAddResultAnswerList(mContext,
                        mQtReviseLl,
                        answerFileList,
                        mQuestionContent.
                                getQuestionSystemType(),
                        mQTQuestion.isShowAnswer());
                break;
            case 3:
                initScienceRevise(mCurrentQuestionEntity.getSelectedIndex());
                break;
        }
    }

    /**
     * Returns when nothing is selected or the index is already shown, so its pad is not rebuilt
     * over unsaved strokes. For example, selected 2 with mCurrentIndex 2 returns here.
     */
    private void initScienceRevise(int index) {
        if (index == -1) {
            return;
        }
        if (index != -1 && mCurrentIndex == index) {
            return;
        }

        // In single mode the pad goes into the base class's mBottomLl; otherwise it goes into
        // mQtReviseLl.
        if (mIsSingle) {
            initDefaultScience(index);
        } else {
            initOtherScience(index);
        }
    }

    private void initDefaultScience(int index) {
        if (mBottomLl == null) return;
        // Removing views does not drop the old pad from mHandWritingViewsSparse, so the save below
        // can still read its strokes.
        mBottomLl.removeAllViews();
        //保存上一组的学生手写回复
        saveStuReviseStroke(mCurrentQuestionEntity.getResultDataSparse());
        initAddReviseWrite(mContext, mBottomLl,
                -1, index, mCurrentQuestionEntity, true);
        mCurrentIndex = index;
    }

    private void initOtherScience(int index) {
        if (mQtReviseLl == null) return;
        // Clearing mQtReviseLl also removes the revise block, which is why change calls
        // initAddReviseLayout again afterwards.
        mQtReviseLl.removeAllViews();
        //保存上一组的学生手写回复
        saveStuReviseStroke(mCurrentQuestionEntity.getResultDataSparse());
        initAddReviseWrite(mContext, mQtReviseLl,
                -1, index, mCurrentQuestionEntity, true);
        mCurrentIndex = index;
    }

    private void initReadingRevise() {

    }

    private void initListeningRevise() {
        listeningOperation(mQtReviseLl);
    }

    /**
     * Builds one reply item for result key 0. It holds the teacher corrections as a background
     * bitmap, the restored student revision pad, the proofread mark and the formatted reply text.
     * It returns early when the entity, its content or its results are missing.
     */
    private void initSubSectionRevise() {
        if (mCurrentQuestionEntity == null) return;
        QTQuestionContent questionContent = mCurrentQuestionEntity.getQuestionContent();
        if (questionContent == null) return;

        SparseArray<QTResultEntity> resultDataSparse = mCurrentQuestionEntity.getResultDataSparse();
        if (resultDataSparse == null || resultDataSparse.size() == 0) {
            return;
        }
        mCurrentIndex = 0;
        LinearLayout itemView = (LinearLayout) View.inflate(mContext,
                R.layout.qt_item_section_stu_reply_layout, null);
        //手写和图片订正的父布局
        FrameLayout reviseRootView = (FrameLayout) itemView.findViewById(R.id.qt_write_root_fl);

        ImageView stuWriteBgIv = (ImageView) reviseRootView.findViewById(R.id.qt_revise_strokes_iv);
        ImageView proofreadIv = (ImageView) reviseRootView.findViewById(R.id.qt_proofread_iv);
        XHRichText replyRt = (XHRichText) reviseRootView.findViewById(R.id.qt_section_stu_reply_rt);
        HandWritingView stuHandWriteView = (HandWritingView) reviseRootView.findViewById(R.id.qt_hand_writing_hwv);

        //初始化续写手写View
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(stuHandWriteView);
        stuHandWriteView.setPenColor(QTConstants.PenColor.VIOLET);

        QTResultEntity recordReplyEntity = resultDataSparse.get(0);
        // The teacher correction and its revision are merged into one stroke string and shown as a
        // static image under the editable pad.
        String correctStrokes = HandWritingViewHelper.mergeStrokes(new String[]{
                recordReplyEntity.getTchCorrect(),
                recordReplyEntity.getTchCorrectReviseData()});
        if (!TextUtils.isEmpty(correctStrokes)) {
            Bitmap bitmap;
            // Type 3 renders at the fixed sDefSubHeight; other types pass no height to the helper.
            if (questionContent.getQuestionSystemType() == 3) {
                bitmap = HandWritingViewHelper.getHandWriteViewByStroke(mContext,
                        correctStrokes,
                        QTHandWriteViewFactor.sDefSubHeight, true).getBitmap();
            } else {
                bitmap = HandWritingViewHelper.getHandWriteViewByStroke(mContext,
                        correctStrokes, true).getBitmap();
            }
            stuWriteBgIv.setImageBitmap(bitmap);
        }
        String stuReviseStroke = recordReplyEntity.getStuReviseData();
        if (!TextUtils.isEmpty(stuReviseStroke)) {
            stuHandWriteView.restoreToImage(stuReviseStroke);
        }

        //显示批阅结果
        QTProofreadFactorOld.initShowProofreadResult(proofreadIv, recordReplyEntity);
        //初始化续写文本内容
        String replyContent = TextViewHtmlFormatOld.formatSectionSceneHtml(resultDataSparse,
                mQuestionContent.getSectionOriginContent());
        replyRt.text(replyContent);

        if (mHandWritingViewsSparse == null) {
            mHandWritingViewsSparse = new SparseArray<>();
        }
        // Registering under key 0 matches mCurrentIndex = 0, so saveStuReviseStroke writes this
        // pad back into result 0.
        mHandWritingViewsSparse.put(mCurrentIndex, stuHandWriteView);

        if (mQtReviseLl != null) {
            mQtReviseLl.addView(itemView);
        }
    }

    /**
     * 初始化手写订正
     *
     * @return 返回父布局View
     */
    private LinearLayout initAddReviseWrite(final Context context, ViewGroup viewGroup,
                                            int position, final int index,
                                            QTQuestionEntity questionEntity,
                                            boolean isDefIndex) {
        // Returns null when the entity, content or answer list is missing. index is used directly
        // as a list position and as a result key, so it must lie within the answer list.
        if (questionEntity == null) return null;
        QTQuestionContent questionContent = questionEntity.getQuestionContent();
        if (questionContent == null) {
            return null;
        }
        List<QTQuestionAnswer> answerFileList = questionContent.getAnswerFileList();

        if (QTUtils.isListEmpty(answerFileList)) {
            return null;
        }

        QTQuestionAnswer questionAnswer = answerFileList.get(index);
        if (questionAnswer == null) {
            return null;
        }
        final LinearLayout itemView = (LinearLayout) View.inflate(context,
                R.layout.qt_layout_revise_write_old, null);
        ImageView proofreadIv = (ImageView) itemView.findViewById(R.id.qt_proofread_iv);
        RadioButton numRb = (RadioButton) itemView.findViewById(R.id.qt_num_rb);
        ImageView reviseStrokesIv = (ImageView) itemView.findViewById(R.id.qt_revise_strokes_iv);
        final HandWritingView stuHandWriteView =
                (HandWritingView) itemView.findViewById(R.id.qt_hand_writing_hwv);
        FrameLayout reviseRootView = (FrameLayout) itemView.findViewById(R.id.qt_write_root_fl);

        numRb.setChecked(isDefIndex);
        // For example, position -1 with index 0 labels "1", and position 4 labels "5".
        if (position == -1) {
            numRb.setText(String.valueOf(index + 1));
        } else {
            numRb.setText(String.valueOf(position + 1));
        }

        // Draw type, paint or eraser state and the geometry listener are reset before the pen and
        // geometry colours are set to violet.
        QTHandWriteViewFactor.resetHandWriteViewDrawType(stuHandWriteView);
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(stuHandWriteView);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(stuHandWriteView);
        stuHandWriteView.setPenColor(QTConstants.PenColor.VIOLET);
        stuHandWriteView.setGeometryPaintColor(QTConstants.PenColor.VIOLET);

        SparseArray<QTResultEntity> resultDataSparse = questionEntity.getResultDataSparse();
        QTResultEntity recordReplyEntity = resultDataSparse.get(index);

        // With no result at this index, the item is returned without being added to viewGroup,
        // registered, or given a touch listener, so it never appears.
        if (recordReplyEntity == null) {
            return itemView;
        }

        //初始化题目图片
        String questionImgUrl = questionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty(questionImgUrl)) {
            // The answer image is overlaid only when the URL is non-empty and the entity's show
            // flag is set.
            if (recordReplyEntity.isShowAnswerImg()) {
                QTDoingFactor.initAddAnswerImg(context, reviseRootView, questionImgUrl,
                        questionContent.getAnswerImgWidth(), questionContent.getAnswerImgHeight());
            }
        }

        // 初始化学生订正等数据
        String correctReply = HandWritingViewHelper.mergeStrokes(
                new String[]{
                        recordReplyEntity.getStuReply(),
                        recordReplyEntity.getTchCorrect(),
                        recordReplyEntity.getTchCorrectReviseData()
                });
        if (!TextUtils.isEmpty(correctReply)) {
            Bitmap bitmap;
            if (questionContent.getQuestionSystemType() == 3) {
                bitmap = HandWritingViewHelper.getHandWriteViewByStroke(context,
                        correctReply,
                        QTHandWriteViewFactor.sDefSubHeight, true).getBitmap();
            } else {
                bitmap = HandWritingViewHelper.getHandWriteViewByStroke(context,
                        correctReply, true).getBitmap();
            }
            reviseStrokesIv.setImageBitmap(bitmap);
        }
        String strokes = recordReplyEntity.getStuReviseData();
        if (!TextUtils.isEmpty(strokes)) {
            stuHandWriteView.restoreToImage(strokes);
        }
        //初始化批阅图片
        QTProofreadFactorOld.initShowProofreadResult(proofreadIv, recordReplyEntity);

        if (viewGroup != null) {
            viewGroup.addView(itemView);
        }

        // The first stylus touch on a non-active pad saves the active pad's strokes and then makes
        // this pad active. Finger touches never switch. Returning false lets the pad still handle
        // the event.
        stuHandWriteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCurrentIndex != index) {
                    if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                        saveStuReviseStroke(mCurrentQuestionEntity.getResultDataSparse());
                        mCurrentIndex = index;
                    }
                }
                return false;
            }
        });

        if (mHandWritingViewsSparse == null) {
            mHandWritingViewsSparse = new SparseArray<>();
        }
        // A pad rebuilt for the same index replaces the earlier entry. For example, returning to
        // index 2 swaps in the new pad.
        mHandWritingViewsSparse.put(index, stuHandWriteView);

        return itemView;
    }

    /**
     * Copies the strokes of the pad at mCurrentIndex into the result entity with the same key. It
     * does nothing when no pad is active or when either the pad or the entity is missing.
     */
    private void saveStuReviseStroke(@NonNull SparseArray<QTResultEntity> resultSparse) {
        if (mCurrentIndex == -1 || mHandWritingViewsSparse == null) return;
        HandWritingView handWritingView = mHandWritingViewsSparse.get(mCurrentIndex);
        QTResultEntity resultEntity = resultSparse.get(mCurrentIndex);
        if (handWritingView != null && resultEntity != null) {
            String strokes = handWritingView.getStrokes();
            resultEntity.setStuReviseData(strokes);
        }
    }

    /**
     * Assembles the revise block from a teacher revise-correction background, the student revise
     * pad, an answer-image button and add and subtract buttons that resize the pad.
     */
    private void initAddReviseLayout() {
        LinearLayout itemView = (LinearLayout) View.inflate(mContext,
                R.layout.qt_item_revise_layout, null);

        FrameLayout reviseHandWritingRootFl =
                (FrameLayout) itemView.findViewById(R.id.qt_revise_hand_writing_root_fl);

        LinearLayout reviseAddSubtractRootLl =
                (LinearLayout) itemView.findViewById(R.id.add_subtract_root_ll);
        RadioButton subtractBtn = (RadioButton) itemView.findViewById(R.id.qt_subtract_btn);
        RadioButton addBtn = (RadioButton) itemView.findViewById(R.id.qt_add_btn);
        ImageButton reviseAnswerImgIb = (ImageButton) itemView.findViewById(R.id.qt_answer_img_ib);
        HandWritingView tchCorrectReviseBgHw = (HandWritingView)
                itemView.findViewById(R.id.qt_tch_correct_revise_bg_hw);
        mHandWritingView = (HandWritingView) itemView.findViewById(R.id.qt_stu_revise_hw);
        itemView.findViewById(R.id.qt_item_question_num_btn).setVisibility(View.GONE);

        QTHandWriteViewFactor.resetHandWriteViewDrawType(mHandWritingView);
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(mHandWritingView);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(mHandWritingView);
        mHandWritingView.setPenColor(QTConstants.PenColor.VIOLET);
        mHandWritingView.setGeometryPaintColor(QTConstants.PenColor.VIOLET);

        String answerImgUrl = mQuestionContent.getFileDrawingUrl();
        int selectAnswerType = mReviseData.getInputType();
        final int tchCorrectHeight;

        // On a repeat revision, the teacher's revise correction is drawn at the default science
        // height, and its stroke height becomes the pad's minimum height.
        if (mReviseData.isRepeatRevise()) {
            String tchCorrectReviseData = mReviseData.getTchCorrectReviseData();
            int tempHeight = 0;
            if (!TextUtils.isEmpty(tchCorrectReviseData)) {
                HandWritingViewHelper.getHandWriteViewByStroke(tchCorrectReviseBgHw,
                        tchCorrectReviseData, QTHandWriteViewFactor.sDefScienceHeight, true);
                Map<String, Integer> widthAndHeight =
                        HandWritingViewHelper.getWidthAndHeight(tchCorrectReviseData);
                if (widthAndHeight != null) {
                    tempHeight = widthAndHeight.get("height");
                }
            }
            tchCorrectHeight = tempHeight;
        } else {
            // 未设置输入方式时默认手写
            if (selectAnswerType == 0) {
                selectAnswerType = 3;
                mReviseData.setInputType(3);
            }
            tchCorrectHeight = 0;
        }

        // A height of 0 falls back to sDefScienceHeight. For example, a first revision uses the
        // default, while a repeat revision whose strokes report height 800 uses 800.
        final int finalTchCorrectHeight =
                tchCorrectHeight == 0 ?
                        QTHandWriteViewFactor.sDefScienceHeight :
                        tchCorrectHeight;
        if (!TextUtils.isEmpty(answerImgUrl)) {
            reviseAnswerImgIb.setVisibility(View.VISIBLE);
            QTDoingFactor.initAnswerImg(mHandWritingView, reviseAnswerImgIb,
                    reviseHandWritingRootFl, mReviseData, answerImgUrl,
                    mQuestionContent.getAnswerImgWidth(),
                    mQuestionContent.getAnswerImgHeight());
        } else {
            reviseAnswerImgIb.setVisibility(View.GONE);
        }
        String stuReviseData = mReviseData.getStuReviseData();

        // Stored strokes are restored, and the resize buttons and pad are made visible, only for
        // handwriting with non-empty data. Otherwise their visibility is left as the layout sets
        // it.
        if (selectAnswerType == 3) {
            if (!TextUtils.isEmpty(stuReviseData)) {
                subtractBtn.setVisibility(View.VISIBLE);
                addBtn.setVisibility(View.VISIBLE);
                mHandWritingView.setVisibility(View.VISIBLE);
                HandWritingViewHelper.getHandWriteViewByStroke(mHandWritingView,
                        stuReviseData, finalTchCorrectHeight, true);
            }
        }
        reviseAddSubtractRootLl.setVisibility(View.VISIBLE);

        subtractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinks the pad, passing both the default science height and the captured
                // finalTchCorrectHeight to the factor.
                QTHandWriteViewFactor.subtractWriteAreaByMinHeight(mHandWritingView,
                        QTHandWriteViewFactor.sDefScienceHeight,
                        finalTchCorrectHeight);
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grows the pad by one default science height step.
                QTHandWriteViewFactor.addWriteArea(mHandWritingView,
                        QTHandWriteViewFactor.sDefScienceHeight);
            }
        });

        if (mQtReviseLl != null) {
            mQtReviseLl.addView(itemView);
        }
    }

    @Override
    public boolean isGeometryEditable() {
        // Returns true if the main pad or any stored pad currently has an editable geometry shape.
        if (mHandWritingView != null) {
            if (mHandWritingView.isGeometryEditable()) {
                return true;
            }
        }
        if (mHandWritingViewsSparse != null
                && mHandWritingViewsSparse.size() > 0) {
            for (int i = 0; i < mHandWritingViewsSparse.size(); i++) {
                int index = mHandWritingViewsSparse.keyAt(i);
                HandWritingView handWritingView = mHandWritingViewsSparse.get(index);
                if (handWritingView.isGeometryEditable()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setGeometryViewListener(HandWritingView.IGeometryViewListener geometryViewListener) {
        // Forwards the listener to the base class, the main pad and every stored pad.
        super.setGeometryViewListener(geometryViewListener);
        if (mHandWritingView != null) {
            mHandWritingView.setGeometryViewListener(geometryViewListener);
        }
        if (mHandWritingViewsSparse != null
                && mHandWritingViewsSparse.size() > 0) {
            for (int i = 0; i < mHandWritingViewsSparse.size(); i++) {
                int index = mHandWritingViewsSparse.keyAt(i);
                HandWritingView handWritingView = mHandWritingViewsSparse.get(index);
                handWritingView.setGeometryViewListener(geometryViewListener);
            }
        }
    }

    @Override
    public void resetHandWriteViewPaintOrEraser() {
        super.resetHandWriteViewPaintOrEraser();
        // Resets the tool to paint or eraser on the main pad and on every stored sub pad.
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(mHandWritingView);
        HandWritingView handWritingView;
        if (mHandWritingViewsSparse != null) {
            for (int i = 0; i < mHandWritingViewsSparse.size(); i++) {
                int key = mHandWritingViewsSparse.keyAt(i);
                handWritingView = mHandWritingViewsSparse.get(key);
                QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(handWritingView);
            }
        }
    }

    @Override
    public void resetHandWriteViewDrawType() {
        // Resets the draw type on the main pad and on every stored sub pad.
        super.resetHandWriteViewDrawType();
        if (mHandWritingView != null) {
            QTHandWriteViewFactor.resetHandWriteViewDrawType(mHandWritingView);
        }
        if (mHandWritingViewsSparse != null
                && mHandWritingViewsSparse.size() > 0) {
            for (int i = 0; i < mHandWritingViewsSparse.size(); i++) {
                int index = mHandWritingViewsSparse.keyAt(i);
                HandWritingView handWritingView = mHandWritingViewsSparse.get(index);
                QTHandWriteViewFactor.resetHandWriteViewDrawType(handWritingView);
            }
        }
    }

    @Override
    public QTQuestion getQuestion() {
        // Saves the main revise data first and then the active sub pad, and hides the keyboard,
        // before the base class returns the question.
        saveReviseStrokes();
        if (mHandWritingViewsSparse != null) {
            if (mCurrentIndex != -1) {
                saveStuReviseStroke(mCurrentQuestionEntity.getResultDataSparse());
            }
        }
        hideKeyboard();
        return super.getQuestion();
    }

    private void saveReviseStrokes() {
        if (mReviseData != null) {
            // Input type 2 stores the trimmed keyboard text and type 3 stores the pad strokes.
            // Other types leave the stored data unchanged.
            switch (mReviseData.getInputType()) {
                case 2:
                    if (mKeyboardEt != null) {
                        final String s = mKeyboardEt.getText().toString().trim();
                        mReviseData.setStuReviseData(s);
                    }
                    break;
                case 3:
                    if (mHandWritingView != null) {
                        final String s = mHandWritingView.getStrokes();
                        mReviseData.setStuReviseData(s);
                    }
                    break;
            }
        }
    }

    @Override
    public void change(int oldPosition, int newPosition) {
        super.change(oldPosition, newPosition);
        if (mQuestionContent == null) return;
        // Ignores an unselected position and reselection of the index already shown.
        if (newPosition == -1) return;
        if (mCurrentIndex == newPosition) return;

        // Pending geometry edits are saved before any pad is rebuilt.
        savedGeometryView();

        int questionType = mQuestionContent.getQuestionSystemType();
        // Rebuilds only for science, or for arts sub-answers whose result uses handwriting. For
        // example, type 5 with the newPosition result at input type 2 does nothing.
        if ((questionType == 5 &&
                mCurrentQuestionEntity.getResultDataSparse().get(newPosition) != null &&
                mCurrentQuestionEntity.getResultDataSparse().get(newPosition)
                        .getInputType() == 3)
                || (questionType == 6)) {
            if (mIsSingle) {
                initDefaultScience(newPosition);
            } else {
                // The revise strokes are saved before initOtherScience clears mQtReviseLl, which
                // holds the revise block. initAddReviseLayout then rebuilds that block from
                // mReviseData, so the saved strokes reappear.
                saveReviseStrokes();
                initOtherScience(newPosition);
                initAddReviseLayout();
            }
        }
    }

    private void savedGeometryView() {
        // mStemHandWritingView comes from the base class and is saved alongside this scene's pads.
        if (mStemHandWritingView != null && mStemHandWritingView.isGeometryEditable()) {
            mStemHandWritingView.saveGeometryView();
        }
        if (mHandWritingView != null && mHandWritingView.isGeometryEditable()) {
            mHandWritingView.saveGeometryView();
        }
        if (mHandWritingViewsSparse != null && mHandWritingViewsSparse.size() > 0) {
            for (int i = 0; i < mHandWritingViewsSparse.size(); i++) {
                int index = mHandWritingViewsSparse.keyAt(i);
                HandWritingView handWritingView = mHandWritingViewsSparse.get(index);
                if (handWritingView.isGeometryEditable()) {
                    handWritingView.saveGeometryView();
                }
            }
        }
    }

    /**
     * The flag is read when science pads are built and on change, and chooses between mBottomLl
     * and mQtReviseLl.
     */
    public void setIsSingle(boolean isSingle) {
        this.mIsSingle = isSingle;
    }

    /**
     * Emoji handling state: onTextChanged records the latest edit's range and afterTextChanged
     * deletes it. Because the whole text is checked, an emoji anywhere sets the flag with the
     * latest edit's range.
     */
    private boolean mIsEmoJi;
    private int mEmoJiStartIndex;
    private int mEmoJiLength;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (QTUtils.containsEmoJi(s.toString())) {
                Toast.makeText(mContext, "暂不支持输入EmoJi表情!", Toast.LENGTH_SHORT).show();
                mIsEmoJi = true;
                // For example, a two-character emoji typed at position 5 gives start 5 and count
                // 2, and afterTextChanged deletes 5 to 7.
                mEmoJiStartIndex = start;
                mEmoJiLength = count;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The flag is cleared before deleting, because the deletion fires the watcher again
            // and must not trigger a second delete.
            if (mIsEmoJi && mKeyboardEt != null) {
                mIsEmoJi = false;
                s.delete(mEmoJiStartIndex, mEmoJiStartIndex + mEmoJiLength);
            }
        }
    };
}
