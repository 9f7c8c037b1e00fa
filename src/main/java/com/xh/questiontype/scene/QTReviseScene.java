/*
 * Builds the review screen for one question, showing the student's earlier answer layers plus
 * purple handwriting pads the student writes revisions on. initView clears the containers and
 * picks the answer container from mIsSingle. It then renders answers by question system type,
 * through QTReviseFactor or one handwriting block per note from addReviseWrite, and appends a
 * shared review pad from initAddReviseLayout. mCurrentIndex marks the active note;
 * saveStuReviseStroke copies that note's pad strokes into the result data before another note
 * takes over, and getQuestion flushes both kinds of pad before returning. Geometry, paint and
 * draw-type calls fan out to the shared pad and every per-note pad.
 */
package com.xh.questiontype.scene;

import android.content.Context;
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
import android.widget.TextView;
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
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.factor.QTReviseFactor;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;
import java.util.Map;

/**
 * 批阅页面
 *
 */
public class QTReviseScene extends QTBaseScene {

    /**
     * Container that student answers are rendered into; initView points it at mBottomLl in
     * single-note mode and at mQtReviseLl otherwise.
     */
    private LinearLayout mStuReplyRootView;

    /**
     * Looked up from mRootView only on the first initView and cleared on later ones; it holds the
     * shared review area and, when not single, the per-note blocks.
     */
    private LinearLayout mQtReviseLl;
    /**
     * Shared review pad, replaced each time initAddReviseLayout runs; saveReviseStrokes writes its
     * strokes into mReviseData.
     */
    private HandWritingView mHandWritingView;
    /**
     * Per-note student revise pads keyed by note index, filled by addReviseWrite; putting the same
     * index again replaces the older pad, which is how a rebuilt note is tracked.
     */
    private SparseArray<HandWritingView> mHandWritingViewsSparse;
    /**
     * Review data of the current entity, read in initView and dropped in release;
     * initAddReviseLayout dereferences it without a null check.
     */
    private QTResultEntity mReviseData;
    /**
     * Emoji removal in afterTextChanged only runs while this field is non-null.
     */
    private EditText mKeyboardEt;

    /**
     * A value of -1 means no note is active, and saveStuReviseStroke then does nothing; it changes
     * only after a note is rebuilt or touched with a stylus.
     */
    private int mCurrentIndex = -1; //当前笔记序号(主要针对理化生批阅页面,保存当前笔记批阅数据到QTResultData)
    /**
     * Set by onTextChanged when the text holds an emoji and cleared in afterTextChanged, together
     * with the range kept in the next two fields.
     */
    private boolean mIsEmoJi;
    private int mEmoJiStartIndex;
    private int mEmoJiLength;
    /**
     * Read by initView and by the science paths, so setIsSingle must be called before the scene
     * builds its views.
     */
    private boolean mIsSingle;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_revise_scene;
    }

    @Override
    protected void initView() {
        // Clearing both containers first keeps a rebuild from stacking a second copy of every
        // view.
        if (mBottomLl != null) {
            mBottomLl.removeAllViews();
        }
        if (mQtReviseLl == null) {
            mQtReviseLl = (LinearLayout) mRootView.findViewById(R.id.qt_revise_ll);
        } else {
            mQtReviseLl.removeAllViews();
        }

        // Single-note mode puts answers in the bottom bar; otherwise they share mQtReviseLl with
        // the review pad.
        mStuReplyRootView = mIsSingle ? mBottomLl : mQtReviseLl;
        // Listening questions get only the listening controls and no shared review pad.
        if (isListeningQuestionType()) {//听力
            initListeningRevise();
        } else if (isSpecialQuestionType(7)) {
            // This type returns before anything is built, so it gets neither answers nor a review
            // pad.
            return;
        } else {
            mReviseData = mCurrentQuestionEntity.getReviseData();
            // With empty result data the answer rendering is skipped, but the review pad below is
            // still added.
            if (!isResultDataEmpty()) {
                switch (mQuestionContent.getQuestionSystemType()) {
                    case 1://选择题
                        initChoiceRevise();
                        break;
                    case 2://判断
                        initJudgeRevise();
                        break;
                    case 3://主观大题
                        initCompletionSubRevise();
                        break;
                    case 4:// 客观大题
                        initCompletionObjRevise();
                        break;
                    case 5://文科
                        initArtsRevise();
                        break;
                    case 6://理科
                        initScienceRevise(mCurrentQuestionEntity.getSelectedIndex());
                        break;
                    // These types show no student answer and still get the review pad.
                    case 7:
                    case 9:
                    case 10:
                        break;
                    case 21:
                    case 22:
                    case 23:
                        initCompletionObjRevise();
                        break;
                    default:
                        // An unknown system type makes initView throw, so the scene cannot be
                        // shown for it.
                        throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
                }
            }
            // 批阅布局
            initAddReviseLayout();
        }
    }

    @Override
    protected void initOperation() {
    }

    /**
     * 批阅作答结果 -> 选择题
     */
    private void initChoiceRevise() {
        // Choice questions keep their single result under key 0 of the result sparse array.
        QTReviseFactor.initAddResultChoiceBtn(mContext, mStuReplyRootView, mQuestionContent.getAnswerFileList(),
                mCurrentQuestionEntity.getResultDataSparse().get(0), mQTQuestion.isShowAnswer());
    }

    /**
     * 批阅作答结果 -> 判断题
     */
    private void initJudgeRevise() {
        QTReviseFactor.initAddResultAnswerList(mContext, mStuReplyRootView, mQTQuestion);
    }

    /**
     * 批阅作答结果 -> 主观大题
     */
    private void initCompletionSubRevise() {
        List<QTQuestionAnswer> answers = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answers)) {
            return;
        }

        for (QTQuestionAnswer answer : answers) {
            switch (answer.getInputType()) {
                case 2://普通填空
                    // A plain fill-in blank is rendered only while answers are shown; otherwise
                    // nothing is drawn for it.
                    if (mQTQuestion.isShowAnswer()) {
                        // Results are keyed by the answer's own index, not by its position in the
                        // list.
                        QTResultEntity resultEntity = mCurrentQuestionEntity.getResultDataSparse().get(answer.getIndex());
                        QTReviseFactor.initAddResultAnswer(mContext, mStuReplyRootView, mQuestionContent.getQuestionSystemType(),
                                answer, resultEntity, mQTQuestion.isShowAnswer());
                    }
                    break;
                case 3://手写填空
                    // Handwritten blanks are always added, unchecked, and without changing
                    // mCurrentIndex; a stylus touch makes one current later.
                    addReviseWrite(mContext, mStuReplyRootView, answer.getIndex(), mCurrentQuestionEntity, false);
                    break;
            }
        }
    }

    /**
     * 批阅作答结果 -> 客观大题
     */
    private void initCompletionObjRevise() {
        QTReviseFactor.initAddResultAnswerList(mContext, mStuReplyRootView, mQTQuestion);
    }


    /**
     * 批阅作答结果 -> 文科
     */
    private void initArtsRevise() {
        List<QTQuestionAnswer> answers = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answers)) {
            return;
        }
        // Only the first answer's input type decides how the whole arts question is rendered.
        switch (answers.get(0).getInputType()) {
            case 2:
                QTReviseFactor.initAddResultAnswerList(mContext, mStuReplyRootView, mQTQuestion);
                break;
            case 3:
                //手写作答
                initScienceRevise(mCurrentQuestionEntity.getSelectedIndex());
                break;
        }
    }


    /**
     * 批阅作答结果 -> 理化生
     */
    private void initScienceRevise(int index) {
        // Nothing to show when no note is selected. Rebuilding the same index keeps its ink,
        // because the current note's strokes are saved before it is rebuilt.
        if (index == -1) {
            return;
        }
        //区分默认批阅和其他（bottomLl：默认布局）
        if (mIsSingle) {
            // Single mode shows the note in the bottom bar, other modes in mQtReviseLl.
            initDefaultScience(index);
        } else {
            initOtherScience(index);
        }
    }

    /**
     * 理化生默认布局
     *
     * @param index 笔记序号
     */
    private void initDefaultScience(int index) {
        if (mBottomLl != null) {
            // The old block is removed before saving, which still works because the pad object
            // stays in mHandWritingViewsSparse and keeps its strokes.
            mBottomLl.removeAllViews();
            // 保存学生批阅作答手写轨迹信息
            saveStuReviseStroke(mCurrentQuestionEntity.getResultDataSparse());
            // Only the selected note is shown here, marked checked; its pad is rebuilt from the
            // stored result, so the strokes just saved reappear.
            addReviseWrite(mContext, mBottomLl, index, mCurrentQuestionEntity, true);
            // The index is updated only after saving; setting it first would save into the new
            // note's slot instead of the old one's.
            mCurrentIndex = index;
        }
    }

    /**
     * 理化生其他布局
     *
     * @param index 笔记序号
     */
    private void initOtherScience(int index) {
        if (mQtReviseLl != null) {
            // The removal also takes out the shared review pad in this container; change re-adds
            // it after calling this method.
            mQtReviseLl.removeAllViews();
            // 保存学生批阅作答手写轨迹信息
            saveStuReviseStroke(mCurrentQuestionEntity.getResultDataSparse());
            addReviseWrite(mContext, mQtReviseLl, index, mCurrentQuestionEntity, true);
            mCurrentIndex = index;
        }
    }

    /**
     * 听力
     */
    private void initListeningRevise() {
        listeningOperation(mQtReviseLl);
    }

    /**
     * 添加批阅手写作答结果
     *
     * @param index         (笔记序号)
     * @param checked       是否选中
     */
    private LinearLayout addReviseWrite(Context context, ViewGroup replyRootView, final int index,
                                        QTQuestionEntity entityBean, boolean checked) {
        // Each null guard returns null without adding anything; no caller here uses the return
        // value.
        if (entityBean == null) {
            return null;
        }
        QTQuestionContent questionContent = entityBean.getQuestionContent();
        if (questionContent == null) {
            return null;
        }
        List<QTQuestionAnswer> answerList = questionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerList)) {
            return null;
        }

        // The index must be a valid position in the answer list, or List.get throws.
        QTQuestionAnswer answerWrite = answerList.get(index);
        if (answerWrite == null) {
            return null;
        }

        LinearLayout reviseLl = (LinearLayout) View.inflate(context, R.layout.qt_layout_revise_write, null);
        ImageView proofreadResultIv = (ImageView) reviseLl.findViewById(R.id.qt_proofread_result_iv);

        RadioButton radioButton = (RadioButton) reviseLl.findViewById(R.id.qt_num_rb);
        HandWritingView replyStrokesHw = (HandWritingView) reviseLl.findViewById(R.id.qt_stu_reply_bg_hw);
        HandWritingView correctStrokesHw = (HandWritingView) reviseLl.findViewById(R.id.qt_correct_strokes_bg_hw);
        HandWritingView correctReviseHw = (HandWritingView) reviseLl.findViewById(R.id.qt_revise_strokes_bg_hw);
        HandWritingView stuReviseHw = (HandWritingView) reviseLl.findViewById(R.id.qt_stu_revise_hw);
        FrameLayout handWriteRoot = (FrameLayout) reviseLl.findViewById(R.id.qt_write_root_fl);
        final TextView exhibitionTv = (TextView) reviseLl.findViewById(R.id.qt_exhibition_tv);

        radioButton.setChecked(checked);
        // The radio label is 1-based, so note index 2 shows as 3.
        radioButton.setText(String.valueOf(index + 1));

        //只显示轨迹,不可书写
        replyStrokesHw.closeHandWrite();
        correctStrokesHw.closeHandWrite();
        correctReviseHw.closeHandWrite();

        // Subjective handwritten blanks get the subjective default height; every other type gets
        // the science height.
        if (questionContent.getQuestionSystemType() == 3) { //主观大题 手写填空
            stuReviseHw.setMinimumHeight(QTHandWriteViewFactor.sDefSubHeight);

        } else { //理化生
            stuReviseHw.setMinimumHeight(QTHandWriteViewFactor.sDefScienceHeight);
        }
        stuReviseHw.setPenColor(QTConstants.PenColor.VIOLET);
        stuReviseHw.setGeometryPaintColor(QTConstants.PenColor.VIOLET);
        QTHandWriteViewFactor.resetHandWriteViewDrawType(stuReviseHw);
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(stuReviseHw);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(stuReviseHw);

        // Without result data the block is returned before it is attached to the container or
        // registered in mHandWritingViewsSparse.
        QTResultEntity resultData = entityBean.getResultDataSparse().get(index);
        if (resultData == null) {
            return reviseLl;
        }

        //答案图片
        String fileDrawingUrl = questionContent.getFileDrawingUrl();
        // The answer image is added only when a URL exists and this result allows showing it.
        if (!TextUtils.isEmpty(fileDrawingUrl) && resultData.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(context, handWriteRoot, fileDrawingUrl,
                    questionContent.getAnswerImgWidth(), questionContent.getAnswerImgHeight());
        }

        //学生答案
        HandWritingViewHelper.getHandWriteViewByStroke(replyStrokesHw, resultData.getStuReply(), -1, true);
        //教师批阅
        HandWritingViewHelper.getHandWriteViewByStroke(correctStrokesHw, resultData.getTchCorrect(), -1, true);
        //批阅结果
        HandWritingViewHelper.getHandWriteViewByStroke(correctReviseHw, resultData.getTchCorrectReviseData(), -1, true);
        //学生批阅作答
        stuReviseHw.restoreToImage(resultData.getStuReviseData());

        //显示批阅结果
        QTProofreadFactor.initShowProofreadResult(proofreadResultIv, resultData);

        // The exhibition button appears only while answers are shown and this result is flagged; a
        // click sends the note index to the display-board listener when one is set.
        if (mQTQuestion.isShowAnswer()) { //显示答案时才可出示
            if (entityBean.getResultDataSparse().get(index).isExhibition()) {
                exhibitionTv.setVisibility(View.VISIBLE);
                exhibitionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDisplayBoardListenerHolder != null
                                && mDisplayBoardListenerHolder.getListener() != null) {
                            mDisplayBoardListenerHolder.getListener().displayBoard(index);
                        }
                    }
                });
            } else {
                exhibitionTv.setVisibility(View.GONE);
            }
        } else {
            exhibitionTv.setVisibility(View.GONE);
        }

        if (replyRootView != null) {
            replyRootView.addView(reviseLl);
        }

        // A stylus touch on a note other than the current one first saves the current note's pad,
        // then makes this note current. Returning false still lets the pad draw the stroke. For
        // example, with note 0 current, a stylus touch on note 2 stores note 0's strokes in result
        // 0 and sets mCurrentIndex to 2. Finger touches never switch notes.
        stuReviseHw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCurrentIndex != index && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                    //只有当mCurrentIndex != index 才会执行保存笔记文件, 跟选中Radio (mCurrentIndex赋值) 相关
                    saveStuReviseStroke(mCurrentQuestionEntity.getResultDataSparse());
                    mCurrentIndex = index;
                }
                return false;
            }
        });

        // The map is created lazily on the first registered pad.
        if (mHandWritingViewsSparse == null) {
            mHandWritingViewsSparse = new SparseArray<>();
        }
        mHandWritingViewsSparse.put(index, stuReviseHw);
        return reviseLl;
    }

    /**
     * 保存学生批阅作答手写轨迹信息
     */
    private void saveStuReviseStroke(@NonNull SparseArray<QTResultEntity> resultDataSparse) {
        // Pad and result are both looked up by mCurrentIndex; if either is missing, nothing is
        // written.
        if (mCurrentIndex != -1 && mHandWritingViewsSparse != null) {
            HandWritingView handWritingView = mHandWritingViewsSparse.get(mCurrentIndex);
            QTResultEntity resultData = resultDataSparse.get(mCurrentIndex);
            if (handWritingView != null && resultData != null) {
                resultData.setStuReviseData(handWritingView.getStrokes());
            }
        }
    }

    /**
     * 批阅(数学,物理,化学...)
     */
    private void initAddReviseLayout() {
        // Builds the shared review pad: the teacher's earlier review strokes form a read-only
        // background, with the student's writable pad on top.
        LinearLayout reviseLl = (LinearLayout) View.inflate(mContext, R.layout.qt_item_revise_layout, null);
        FrameLayout root = (FrameLayout) reviseLl.findViewById(R.id.qt_revise_hand_writing_root_fl);
        LinearLayout relativeLayout = (LinearLayout) reviseLl.findViewById(R.id.add_subtract_root_ll);
        RadioButton subtract = (RadioButton) reviseLl.findViewById(R.id.qt_subtract_btn);
        RadioButton add = (RadioButton) reviseLl.findViewById(R.id.qt_add_btn);
        ImageButton imagebutton = (ImageButton) reviseLl.findViewById(R.id.qt_answer_img_ib);
        HandWritingView correctReviseHw = (HandWritingView) reviseLl.findViewById(R.id.qt_tch_correct_revise_bg_hw);
        mHandWritingView = (HandWritingView) reviseLl.findViewById(R.id.qt_stu_revise_hw);
        // The note-number button is hidden because this pad belongs to the whole question, not to
        // one note.
        reviseLl.findViewById(R.id.qt_item_question_num_btn).setVisibility(View.GONE);

        correctReviseHw.closeHandWrite();
        mHandWritingView.setMinimumHeight(QTHandWriteViewFactor.sDefScienceHeight);
        QTHandWriteViewFactor.resetHandWriteViewDrawType(mHandWritingView);
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(mHandWritingView);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(mHandWritingView);
        mHandWritingView.setPenColor(QTConstants.PenColor.VIOLET);
        mHandWritingView.setGeometryPaintColor(QTConstants.PenColor.VIOLET);

        //答案图片
        String fileDrawingUrl = mQuestionContent.getFileDrawingUrl();
        // The answer-image button is shown only when a drawing URL exists, and is wired to the
        // pad, its root and mReviseData.
        if (!TextUtils.isEmpty(fileDrawingUrl)) {
            imagebutton.setVisibility(View.VISIBLE);
            QTDoingFactor.initAnswerImg(mHandWritingView, imagebutton, root, mReviseData,
                    fileDrawingUrl, mQuestionContent.getAnswerImgWidth(), mQuestionContent.getAnswerImgHeight());
        } else {
            imagebutton.setVisibility(View.GONE);
        }

        // The minimum height starts at the science default. On a repeat review the teacher's
        // earlier strokes are drawn and their measured stroke height becomes the minimum, so the
        // student pad is at least as tall as that ink.
        int minHeight = QTHandWriteViewFactor.sDefScienceHeight;
        if (mReviseData.isRepeatRevise()) {    //再次批阅已经前期有过批阅,填充轨迹
            String corretReviseStrokes = mReviseData.getTchCorrectReviseData();
            HandWritingViewHelper.getHandWriteViewByStroke(correctReviseHw, corretReviseStrokes, minHeight, true);
            Map<String, Integer> sizeMap = HandWritingViewHelper.getWidthAndHeight(corretReviseStrokes);
            if (sizeMap != null) {
                minHeight = sizeMap.get("stroke_height");
            }
        }
        // The student's earlier review strokes are restored with the minimum height chosen above.
        HandWritingViewHelper.getHandWriteViewByStroke(mHandWritingView, mReviseData.getStuReviseData(), minHeight, true);
        relativeLayout.setVisibility(View.VISIBLE);

        // Captured so the shrink button never reduces the pad below the teacher ink height found
        // at build time.
        final int finalMinHeight = minHeight;
        // The shrink floor is the larger of the current strokes' height and finalMinHeight; with
        // no measurable strokes the value is -1, so finalMinHeight wins. For example, strokes 500
        // high and a final minimum of 300 give a floor of 500.
        subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Integer> sizeMap = HandWritingViewHelper.getWidthAndHeight(mHandWritingView.getStrokes());
                int minHeight = sizeMap == null ? -1 : sizeMap.get("stroke_height");
                QTHandWriteViewFactor.subtractWriteAreaByMinHeight(mHandWritingView, QTHandWriteViewFactor.sDefScienceHeight, Math.max(minHeight, finalMinHeight));
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grows the writing area, passing the science default height.
                QTHandWriteViewFactor.addWriteArea(mHandWritingView, QTHandWriteViewFactor.sDefScienceHeight);
            }
        });
        if (mQtReviseLl != null) {
            mQtReviseLl.addView(reviseLl);
        }
    }

    /**
     * 返回Scene中的图形是否可编辑
     */
    @Override
    public boolean isGeometryEditable() {
        // True as soon as the shared pad or any per-note pad has an editable geometry shape.
        if (mHandWritingView != null && mHandWritingView.isGeometryEditable()) {
            return true;
        }
        if (mHandWritingViewsSparse != null && mHandWritingViewsSparse.size() > 0) {
            for (int i = 0; i < mHandWritingViewsSparse.size(); i++) {
                int key = mHandWritingViewsSparse.keyAt(i);
                HandWritingView handWritingView = mHandWritingViewsSparse.get(key);
                if (handWritingView.isGeometryEditable()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setGeometryViewListener(HandWritingView.IGeometryViewListener listener) {
        // The listener reaches only the pads that exist now; pads built later by addReviseWrite or
        // initAddReviseLayout do not get it here.
        super.setGeometryViewListener(listener);

        if (mHandWritingView != null) {
            mHandWritingView.setGeometryViewListener(listener);
        }

        if (mHandWritingViewsSparse != null && mHandWritingViewsSparse.size() > 0) {
            for (int i = 0; i < mHandWritingViewsSparse.size(); i++) {
                int key = mHandWritingViewsSparse.keyAt(i);
                HandWritingView handWritingView = mHandWritingViewsSparse.get(key);
                handWritingView.setGeometryViewListener(listener);
            }
        }
    }

    @Override
    public void resetHandWriteViewPaintOrEraser() {
        super.resetHandWriteViewPaintOrEraser();
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(mHandWritingView);
        // Per-note pads exist only on the handwriting paths, so the map may be null.
        if (mHandWritingViewsSparse != null) { //如果是理化生
            HandWritingView handWritingView;
            for (int i = 0; i < mHandWritingViewsSparse.size(); i++) {
                int key = mHandWritingViewsSparse.keyAt(i);
                handWritingView = mHandWritingViewsSparse.get(key);
                QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(handWritingView);
            }
        }
    }

    @Override
    public void resetHandWriteViewDrawType() {
        // Each existing pad is reset, shared pad first and then every per-note pad.
        super.resetHandWriteViewDrawType();
        if (mHandWritingView != null) {
            QTHandWriteViewFactor.resetHandWriteViewDrawType(mHandWritingView);
        }
        if (mHandWritingViewsSparse != null && mHandWritingViewsSparse.size() > 0) {
            for (int i = 0; i < mHandWritingViewsSparse.size(); i++) {
                int key = mHandWritingViewsSparse.keyAt(i);
                HandWritingView handWritingView = mHandWritingViewsSparse.get(key);
                QTHandWriteViewFactor.resetHandWriteViewDrawType(handWritingView);
            }
        }
    }

    @Override
    public QTQuestion getQuestion() {
        // Both kinds of pad are flushed before the base class returns the question: first the
        // shared pad into mReviseData, then the current note's pad into its result entry.
        saveReviseStrokes();
        if (mHandWritingViewsSparse != null && mCurrentIndex != -1) {
            saveStuReviseStroke(mCurrentQuestionEntity.getResultDataSparse());
        }
        hideKeyboard();
        return super.getQuestion();
    }

    /**
     * 保存批阅轨迹信息
     */
    private void saveReviseStrokes() {
        if (mReviseData == null || mHandWritingView == null) {
            return;
        }
        mReviseData.setStuReviseData(mHandWritingView.getStrokes());
    }

    @Override
    public void change(int before, int position) {
        super.change(before, position);

        // Nothing happens without content, for position -1, or when the position is already the
        // current note.
        if (mQuestionContent == null || position == -1 || mCurrentIndex == position) {
            return;
        }
        // 保存可编辑的几何图形
        savedGeometryView();
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        // Only handwritten arts notes, checked by the result at that position, and science
        // questions are rebuilt per note; for type 5 that result must exist.
        if ((questionSystemType == 5
                && mCurrentQuestionEntity.getResultDataSparse().get(position).getInputType() == 3)
                || questionSystemType == 6) {
            // Single mode rebuilds only the bottom note. Otherwise the shared pad is saved first,
            // because initOtherScience clears mQtReviseLl including that pad, and
            // initAddReviseLayout then re-adds it from mReviseData.
            if (mIsSingle) {
                initDefaultScience(position);
            } else {
                saveReviseStrokes();
                initOtherScience(position);
                initAddReviseLayout();
            }
        }
    }

    private void savedGeometryView() {
        // The stem pad from the base class is saved here along with this scene's pads.
        if (mStemHandWritingView != null && mStemHandWritingView.isGeometryEditable()) {
            mStemHandWritingView.saveGeometryView();
        }
        if (mHandWritingView != null && mHandWritingView.isGeometryEditable()) {
            mHandWritingView.saveGeometryView();
        }
        if (mHandWritingViewsSparse != null && mHandWritingViewsSparse.size() > 0) {
            for (int i = 0; i < mHandWritingViewsSparse.size(); i++) {
                int key = mHandWritingViewsSparse.keyAt(i);
                HandWritingView handWritingView = mHandWritingViewsSparse.get(key);
                if (handWritingView.isGeometryEditable()) {
                    handWritingView.saveGeometryView();
                }
            }
        }
    }

    /**
     * 是否是单笔记界面
     *
     * @param isSingle
     */
    public void setIsSingle(boolean isSingle) {
        // Takes effect only at the next initView or note change, since both read this flag.
        mIsSingle = isSingle;
    }

    @Override
    public void release() {
        super.release();
        mReviseData = null;
        // Clearing the map drops the per-note pads so later fan-out calls find none.
        if (mHandWritingViewsSparse != null) {
            mHandWritingViewsSparse.clear();
        }
    }

    /**
     * Removes emoji as they are typed. onTextChanged scans the whole text, shows a toast and
     * records the inserted range; afterTextChanged deletes that range. For example, a two-char
     * emoji inserted at position 5 gives start 5 and count 2, so chars 5 to 7 are deleted.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final String source = s.toString();
            if (QTUtils.containsEmoJi(source)) {
                Toast.makeText(mContext, "暂不支持输入EmoJi表情!", Toast.LENGTH_SHORT).show();
                mIsEmoJi = true;
                mEmoJiStartIndex = start;
                mEmoJiLength = count;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mIsEmoJi && mKeyboardEt != null) {
                // The flag is cleared before deleting, because the delete fires the watcher again
                // and the nested call must not delete a second time.
                mIsEmoJi = false;
                s.delete(mEmoJiStartIndex, mEmoJiStartIndex + mEmoJiLength);
            }
        }
    };
}
