/*
 * Builds the one-question grading screen. initView empties the shared container and, by the
 * question's system type, adds choice or judge result rows, keyboard-answer proofread rows, or
 * handwriting grading rows in which the student's strokes lie under a red teacher layer. Each
 * teacher handwriting view is kept in mHWVSparse by answer index, so the pen, draw-type, geometry
 * and stroke-saving overrides can reach all of them. Keyboard rows are kept in
 * mKeyboardViewsSparse so that a stem-image tap can refresh the matching buttons. Teacher strokes
 * are written back to the result entities when a handwriting view detaches and again in
 * getQuestion. switchScoreStyle rebuilds the whole area through initView.
 */
package com.xh.questiontype.scene;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.xh.questiontype.score.CorrectScoreView;
import com.xh.questiontype.utils.QTCorrectUtils;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逐题批改界面
 */
public class QTCorrectSingleScene extends QTBaseScene{
    /**
     * Teacher handwriting views keyed by answer index. They are added in initHandWritingView, read
     * by the pen, geometry and getQuestion overrides, and cleared only in release. initView does
     * not clear it, so a rebuild relies on put replacing the entry stored at the same index.
     */
    private SparseArray<HandWritingView> mHWVSparse = new SparseArray<>();//记录手写板<问题下标，手写板>
    private LinearLayout mViewGroupLl;
    /**
     * Keyboard proofread rows keyed by answer index. The map is created on the first initView and
     * cleared on each later one; onStemProofreadImgClick looks rows up here.
     */
    private SparseArray<View> mKeyboardViewsSparse;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initOperation() {

    }

    @Override
    protected void initView() {
        // The first call finds the container under mRootView. Later calls, such as the one from
        // switchScoreStyle, reuse it and remove the old rows so none are added twice.
        if (mViewGroupLl == null){
            mViewGroupLl = (LinearLayout) mRootView.findViewById(R.id.qt_base_scene_ll);
        } else {
            mViewGroupLl.removeAllViews();
        }
        if (mKeyboardViewsSparse == null){
            mKeyboardViewsSparse = new SparseArray<>();
        } else {
            mKeyboardViewsSparse.clear();
        }
        // Types 3, 4 and 21 to 23 build rows without a half-right option, and 5 and 6 build them
        // with it. Type 7 goes to the empty initReading and type 10 adds nothing. Any other value
        // throws IllegalArgumentException, so each new type must be added to this switch.
        switch (mQuestionContent.getQuestionSystemType()){
            case 1:
                initChoice();
                break;
            case 2:
                initJudge();
                break;
            case 3:
            case 4:
                initLayout(false);
                break;
            case 5:
            case 6:
                initLayout(true);
                break;
            case 7:
                initReading();
                break;
            case 9:
                initListening();
                break;
            case 10:
                break;
            case 21:
            case 22:
            case 23:
                initLayout(false);
                break;
            default:
                throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
        }
    }

    /**
     * Inflates the 3dp separator straight into the container, which is its parent.
     */
    private void initAddLine3(){
        View.inflate(mContext, R.layout.qt_item_line_3dp, mViewGroupLl);
    }

    /**
     * Only the result stored at key 0 is passed, so a choice question is graded as a single result
     * entry.
     */
    private void initChoice() {
        QTReviseFactor.initAddResultChoiceBtn(mContext, mViewGroupLl,
                mQuestionContent.getAnswerFileList(),
                mCurrentQuestionEntity.getResultDataSparse().get(0),
                mQTQuestion.isShowAnswer());
    }

    private void initJudge() {
        QTReviseFactor.initAddResultAnswerList(mContext, mViewGroupLl, mQTQuestion);
    }

    /**
     * 初始化答题区：键盘输入与手写输入
     * @param halfRight 是否可半对
     */
    private void initLayout(boolean halfRight) {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        // An empty answer list returns early, so not even the closing separator is added.
        if (QTUtils.isListEmpty(answerFileList)){
            return;
        }
        // Answers are handled in list order: input types 2, 5 and 6 go to initKeyboardView, type 3
        // to initHandWritingView, and any other type is skipped. A leading separator appears only
        // when the first answer is keyboard input. For example, types [3, 2] give a handwriting
        // row, then a keyboard row, then the closing separator.
        for (int i = 0; i < answerFileList.size(); i++){
            QTQuestionAnswer answerFile = answerFileList.get(i);
            switch (answerFile.getInputType()){
                // 键盘输入
                case 2:
                case 5:
                case 6:
                    if (i == 0){
                        initAddLine3();
                    }
                    initKeyboardView(answerFile.getIndex());
                    break;
                // 手写输入
                case 3:
                    initHandWritingView(answerFile.getIndex(), halfRight);
                    break;
                default:
                    break;
            }
        }
        initAddLine3();
    }

    /**
     * 添加初始化answerView：填空题
     */
    private void initKeyboardView(int index){
        // When proofreading of a keyboard answer finishes, the result is sent to the stem view as
        // a JSON string holding index, imgType 1 and proofreadResult. If mStemView is null nothing
        // is sent, and a JSON error is only printed.
        QTProofreadFactor.IQTProofreadCorrectSingleListener correctSingleListener =
                new QTProofreadFactor.IQTProofreadCorrectSingleListener() {

                    @Override
                    public void onProofreadFinished(QTResultEntity entity) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("index", entity.getIndex());
                            object.put("imgType", 1);
                            object.put("proofreadResult", entity.getProofreadResult());
                            if (mStemView != null){
                                mStemView.load(object.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
        View keyboardView = QTProofreadFactor.initAddKeyboardProofreadLayout(mContext, mViewGroupLl,
                index, mQTQuestion, true, correctSingleListener);
        // Stored under the answer index so onStemProofreadImgClick can later find this row's right
        // and wrong buttons.
        mKeyboardViewsSparse.put(index, keyboardView);
    }

    /**
     * 添加初始化view：手写题
     * @param index 答案下标
     * @param halfRight 是否可半对
     */
    private void initHandWritingView(int index, boolean halfRight){
        final QTResultEntity resultEntity =
                mCurrentQuestionEntity.getResultDataSparse().get(index);
        // With no result entity at this index no row is built, and the index never enters
        // mHWVSparse.
        if (resultEntity == null){
            return;
        }
        HandWritingView handWritingView = null;
        // Score style takes precedence over halfRight; in that branch halfRight only chooses the
        // starting height inside initCorrectHWVScore.
        if (mQTQuestion.isScoreStyle()){
            handWritingView = initCorrectHWVScore(mViewGroupLl, mCurrentQuestionEntity, halfRight, index);
        } else {
            if (halfRight){
                handWritingView = initCorrectHWVWithHalfRight(mViewGroupLl, mCurrentQuestionEntity, index);
            } else {
                handWritingView = initCorrectHWVWithoutHalfRight(mViewGroupLl, mCurrentQuestionEntity, index);
            }
        }
        mHWVSparse.put(index, handWritingView);
        // A final copy is needed because handWritingView is reassigned above and so cannot be
        // captured by the listener.
        final HandWritingView handWritingView1 = handWritingView;
        // When the view detaches, its strokes are copied into the result entity, so marks survive
        // leaving the screen even if getQuestion is never called.
        handWritingView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                resultEntity.setTchCorrect(handWritingView1.getStrokes());
            }
        });
    }

    private void initReading() {

    }

    private void initListening() {
        listeningOperation(mViewGroupLl);
    }

    /**
     * 手写板画笔切换为：笔
     */
    @Override
    public void resetHandWriteViewPaintOrEraser() {
        super.resetHandWriteViewPaintOrEraser();
        // Iterates by position and uses keyAt, because the keys are answer indexes and may have
        // gaps (for example 0 and 2 only).
        for (int i = 0; i < mHWVSparse.size(); i++){
            QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(mHWVSparse.get(mHWVSparse.keyAt(i)));
        }
    }

    /**
     * 手写板回归初始状态
     */
    @Override
    public void resetHandWriteViewDrawType() {
        super.resetHandWriteViewDrawType();
        for (int i = 0; i < mHWVSparse.size(); i++){
            QTHandWriteViewFactor.resetHandWriteViewDrawType(mHWVSparse.get(mHWVSparse.keyAt(i)));
        }
    }

    /**
     * 几何是否可编辑
     */
    @Override
    public boolean isGeometryEditable() {
        // Returns true as soon as any teacher view reports geometry as editable; only when none
        // does is the base class asked.
        for (int i = 0; i < mHWVSparse.size(); i++){
            if (mHWVSparse.get(mHWVSparse.keyAt(i)).isGeometryEditable()){
                return true;
            }
        }
        return super.isGeometryEditable();
    }

    /**
     * 设置：几何回调监听接口
     * @param listener
     */
    @Override
    public void setGeometryViewListener(HandWritingView.IGeometryViewListener listener) {
        // super stores the listener first. Each teacher view is then re-bound through
        // QTHandWriteViewFactor, which is given only the view.
        super.setGeometryViewListener(listener);
        for (int i = 0; i < mHWVSparse.size(); i++){
            QTHandWriteViewFactor.resetHandWriteViewGeometryListener(mHWVSparse.get(mHWVSparse.keyAt(i)));
        }
    }

    /**
     * 获取题目：保存老师批改笔画
     */
    @Override
    public QTQuestion getQuestion() {
        // Copies every teacher view's current strokes into the result entity at the same answer
        // index before super builds the question, so marks made since the last detach are
        // included.
        for (int i = 0; i < mHWVSparse.size(); i++){
            String tchCorrect = mHWVSparse.get(mHWVSparse.keyAt(i)).getStrokes();
            QTResultEntity resultEntity =
                    mCurrentQuestionEntity.getResultDataSparse().get(mHWVSparse.keyAt(i));
            resultEntity.setTchCorrect(tchCorrect);
        }
        return super.getQuestion();
    }

    /**
     * 逐题批改：评分样式控件
     */
    private HandWritingView initCorrectHWVScore(LinearLayout llView, QTQuestionEntity entity,
                                                boolean halfRight, int index){
        // Inflated with no parent; it is added to llView at the end, and only if llView is
        // non-null.
        View view = View.inflate(mContext, R.layout.qt_item_single_correct_score, null);
        FrameLayout fl = (FrameLayout) view.findViewById(R.id.answer_fl);
        HandWritingView hwvStu = (HandWritingView) view.findViewById(R.id.qt_stu_reply_bg_hw);
        HandWritingView hwvTch = (HandWritingView) view.findViewById(R.id.qt_hand_writing_hwv);
        CorrectScoreView correctScoreView = (CorrectScoreView) view.findViewById(R.id.qt_csv);
        TextView numTv = (TextView) view.findViewById(R.id.qt_num_rb);
        // The student layer is a non-writable background; only hwvTch accepts new strokes.
        hwvStu.closeHandWrite();
        // Row numbers are 1-based: index 0 shows "1".
        numTv.setText(String.valueOf(index + 1));
        QTCorrectUtils.updateCorrectLayoutGravity(correctScoreView);
        // Half-right questions start at the science height and the others at the sub height.
        hwvTch.setMinimumHeight(halfRight ? QTHandWriteViewFactor.sDefScienceHeight : QTHandWriteViewFactor.sDefSubHeight);//【老师批改_设置初始高度】
        QTQuestionContent questionContent = entity.getQuestionContent();
        QTQuestionAnswer answerFile = questionContent.getAnswerFileList().get(index);
        QTResultEntity resultEntity = entity.getResultDataSparse().get(index);
        String answerImgStr = questionContent.getFileDrawingUrl();
        // The answer image is shown only when the question has a drawing URL and this result
        // entity asks for the image.
        if (!TextUtils.isEmpty(answerImgStr) && resultEntity.isShowAnswerImg()){
            QTDoingFactor.initAddAnswerImg(llView.getContext(), fl, answerImgStr,
                    questionContent.getAnswerImgWidth(), questionContent.getAnswerImgHeight());
        }
        //学生答案
        HandWritingViewHelper.getHandWriteViewByStroke(hwvStu, resultEntity.getStuReply(), -1, true);
        //老师批改初始化(设置老师批改笔画颜色、原来在答题卡上批改的笔画)
        hwvTch.setPenColor(QTConstants.PenColor.RED);
        hwvTch.setGeometryPaintColor(QTConstants.PenColor.RED);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(hwvTch);
        // Earlier teacher strokes are restored so grading continues on top of them instead of
        // starting blank.
        hwvTch.restoreToImage(resultEntity.getTchCorrect());
        //批改得分展示
        correctScoreView.onBindData(questionContent.getQuestionSystemType(), answerFile, resultEntity, null);
        if (llView != null){
            llView.addView(view);
        }
        return hwvTch;
    }

    /**
     * 逐题批改：控件，不可半对
     */
    private HandWritingView initCorrectHWVWithoutHalfRight(LinearLayout llView,
                           QTQuestionEntity entity, int index) {
        View view = View.inflate(mContext, R.layout.qt_item_single_correct_without_half_right, null);
        FrameLayout fl = (FrameLayout) view.findViewById(R.id.answer_fl);
        HandWritingView hwvStu = (HandWritingView) view.findViewById(R.id.qt_stu_reply_bg_hw);
        HandWritingView hwvTch = (HandWritingView) view.findViewById(R.id.qt_hand_writing_hwv);
        TextView numTv = (TextView) view.findViewById(R.id.qt_num_rb);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.qt_teacher_proofread_root_ll);
        ImageView proofreadWrongIv = (ImageView) view.findViewById(R.id.qt_proofread_wrong_iv);
        ImageView proofreadRightIv = (ImageView) view.findViewById(R.id.qt_proofread_right_iv);
        hwvStu.closeHandWrite();
        // Without half-right the teacher layer always starts at the sub height.
        hwvTch.setMinimumHeight(QTHandWriteViewFactor.sDefSubHeight);//【老师批改_设置初始高度】
        hwvTch.setPenColor(QTConstants.PenColor.RED);
        hwvTch.setGeometryPaintColor(QTConstants.PenColor.RED);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(hwvTch);
        QTQuestionContent questionContent = entity.getQuestionContent();
        QTQuestionAnswer answerFile = questionContent.getAnswerFileList().get(index);
        QTResultEntity resultEntity = entity.getResultDataSparse().get(index);
        numTv.setText(String.valueOf(index + 1));
        // null is passed for the half-right button because this layout has only wrong and right
        // buttons.
        QTProofreadFactor.initTeacherProofreadLayout(proofreadWrongIv, null, proofreadRightIv, resultEntity);
        String answerImgStr = questionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty(answerImgStr) && resultEntity.isShowAnswerImg()){
            QTDoingFactor.initAddAnswerImg(llView.getContext(), fl, answerImgStr,
                    questionContent.getAnswerImgWidth(), questionContent.getAnswerImgHeight());
        }
        String stuReply = resultEntity.getStuReply();
        // The teacher layer must be at least as tall as the student's strokes. With a default of
        // 300 and a stroke_height of 520 it becomes 520; with no student reply, or a null size
        // map, it stays at the default.
        int layoutHeight = QTHandWriteViewFactor.sDefSubHeight;
        if (!TextUtils.isEmpty(stuReply)){
            HandWritingViewHelper.getHandWriteViewByStroke(hwvStu, stuReply, QTHandWriteViewFactor.sDefSubHeight, true);
            Map<String, Integer> map = HandWritingViewHelper.getWidthAndHeight(stuReply);
            if (map != null){
                layoutHeight = Math.max(layoutHeight, map.get("stroke_height").intValue());
            }
        }
        // Teacher strokes are drawn with the computed height, so the teacher layer is never
        // shorter than the student's answer.
        HandWritingViewHelper.getHandWriteViewByStroke(hwvTch, resultEntity.getTchCorrect(), layoutHeight, true);
        QTCorrectUtils.updateCorrectLayoutGravity(ll);
        QTProofreadFactor.initProofreadListener(answerFile, resultEntity, true,
                new QTProofreadFactor.IQTProofreadListener() {
            @Override
            public void onProofreadResultChanged(byte proofreadResult, QTResultEntity resultEntity) {
                // 1 marks right in red and greys wrong, 2 does the reverse, and any other value
                // leaves both buttons unchanged.
                switch (proofreadResult){
                    // 对
                    case 1:
                        proofreadWrongIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_gray);
                        proofreadRightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                        break;
                    // 错
                    case 2:
                        proofreadWrongIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                        proofreadRightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_gray);
                        break;
                    default:
                        break;
                }
            }
        }, proofreadWrongIv, proofreadRightIv);
        llView.addView(view);
        return hwvTch;
    }

    /**
     * 逐题批改：控件，可半对
     */
    private HandWritingView initCorrectHWVWithHalfRight(LinearLayout llView,
                       QTQuestionEntity entity, int index) {
        View view = View.inflate(mContext, R.layout.qt_item_single_correct_with_half_right, null);
        FrameLayout fl = (FrameLayout) view.findViewById(R.id.answer_fl);
        HandWritingView hwvStu = (HandWritingView) view.findViewById(R.id.qt_stu_reply_bg_hw);
        HandWritingView hwvTch = (HandWritingView) view.findViewById(R.id.qt_hand_writing_hwv);
        TextView numTv = (TextView) view.findViewById(R.id.qt_num_rb);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.qt_teacher_proofread_root_ll);
        ImageView proofreadWrongIv = (ImageView) view.findViewById(R.id.qt_proofread_wrong_iv);
        ImageView proofreadHalfRightIv = (ImageView) view.findViewById(R.id.qt_proofread_half_right_iv);
        ImageView proofreadRightIv = (ImageView) view.findViewById(R.id.qt_proofread_right_iv);
        hwvStu.closeHandWrite();
        // Half-right questions use the science height as the starting and minimum height for the
        // teacher layer.
        hwvTch.setMinimumHeight(QTHandWriteViewFactor.sDefScienceHeight);//【老师批改_设置初始高度】
        hwvTch.setPenColor(QTConstants.PenColor.RED);
        hwvTch.setGeometryPaintColor(QTConstants.PenColor.RED);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(hwvTch);
        QTQuestionContent questionContent = entity.getQuestionContent();
        QTQuestionAnswer answerFile = questionContent.getAnswerFileList().get(index);
        QTResultEntity resultEntity = entity.getResultDataSparse().get(index);
        numTv.setText(String.valueOf(index + 1));
        // All three buttons are passed, so the half-right state can be shown from the entity's
        // current result.
        QTProofreadFactor.initTeacherProofreadLayout(proofreadWrongIv, proofreadHalfRightIv, proofreadRightIv, resultEntity);
        String answerImgStr = questionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty(answerImgStr) && resultEntity.isShowAnswerImg()){
            QTDoingFactor.initAddAnswerImg(llView.getContext(), fl, answerImgStr,
                    questionContent.getAnswerImgWidth(), questionContent.getAnswerImgHeight());
        }
        String stuReply = resultEntity.getStuReply();
        // Same height rule as the non-half-right row, but starting from the science height:
        // max(default, stroke_height).
        int layoutHeight = QTHandWriteViewFactor.sDefScienceHeight;
        if (!TextUtils.isEmpty(stuReply)){
            HandWritingViewHelper.getHandWriteViewByStroke(hwvStu, stuReply, QTHandWriteViewFactor.sDefScienceHeight, true);
            Map<String, Integer> map = HandWritingViewHelper.getWidthAndHeight(stuReply);
            if (map != null){
                layoutHeight = Math.max(layoutHeight, map.get("stroke_height").intValue());
            }
        }
        HandWritingViewHelper.getHandWriteViewByStroke(hwvTch, resultEntity.getTchCorrect(), layoutHeight, true);
        QTCorrectUtils.updateCorrectLayoutGravity(ll);
        QTProofreadFactor.initProofreadListener(answerFile, resultEntity, true,
                new QTProofreadFactor.IQTProofreadListener() {
            @Override
            public void onProofreadResultChanged(byte proofreadResult, QTResultEntity resultEntity) {
                // Exactly one button turns red: 1 right, 2 wrong, 3 half-right. Any other value
                // keeps the current images.
                switch (proofreadResult){
                    // 对
                    case 1:
                        proofreadWrongIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_gray);
                        proofreadHalfRightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_gray);
                        proofreadRightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                        break;
                    // 错
                    case 2:
                        proofreadWrongIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                        proofreadHalfRightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_gray);
                        proofreadRightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_gray);
                        break;
                    // 半对
                    case 3:
                        proofreadWrongIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_gray);
                        proofreadHalfRightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_red);
                        proofreadRightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_gray);
                        break;
                    default:
                        break;
                }
            }
        }, proofreadWrongIv, proofreadHalfRightIv, proofreadRightIv);
        llView.addView(view);
        return hwvTch;
    }

    /**
     * 题干图快速批改：更新对应题号的批改按钮
     * @param resultEntity
     */
    public void onStemProofreadImgClick(QTResultEntity resultEntity) {
        // Only keyboard rows are refreshed here. If there are no rows, or none for the entity's
        // index, the method returns silently.
        if (QTUtils.isSparseEmpty(mKeyboardViewsSparse)){
            return;
        }
        View viewNum = mKeyboardViewsSparse.get(resultEntity.getIndex());
        if (viewNum == null){
            return;
        }
        // Keyboard rows have no half-right button, so null is passed for it.
        QTProofreadFactor.initTeacherProofreadLayout((ImageView) viewNum.findViewById(R.id.qt_proofread_wrong_iv),
                null,
                (ImageView) viewNum.findViewById(R.id.qt_proofread_right_iv),
                resultEntity);
    }

    /**
     * 切换评分样式
     * @param isScoreStyle
     */
    @Override
    public boolean switchScoreStyle(boolean isScoreStyle) {
        // The flag must be set before the rebuild, because initHandWritingView reads isScoreStyle
        // to choose the row layout. The method always returns true.
        mQTQuestion.setScoreStyle(isScoreStyle);
        initView();
        return true;
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        super.release();
        mHWVSparse.clear();
        // mKeyboardViewsSparse is null if initView never ran, hence the check; mHWVSparse is
        // created with the field and needs none.
        if (mKeyboardViewsSparse != null){
            mKeyboardViewsSparse.clear();
        }
    }
}
