/*
 * Builds the teacher-correction screen for a single question and keeps the teacher's handwriting
 * in step with the question's result data. initView reads the question content and picks a builder
 * by system type. Each builder adds rows to one container, mostly through QTReviseFactorOld and
 * QTFinishFactorOld. Every handwriting view that gets created is stored by answer index in
 * mHWVSparse. The pen, eraser and geometry overrides forward to those stored views, and
 * getQuestion copies their strokes back into the results before the base class returns the
 * question.
 */
package com.xh.questiontype.old;

import android.util.SparseArray;
import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.scene.QTBaseScene;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * <p>老师批改 单个题目 场景</p>
 * */
public class QTCorrectSingleSceneOld extends QTBaseScene {

    // 视图的父容器
    private LinearLayout mViewGroupLl;
    // 题目实体类
    private QTQuestionContent mQuestionContent;
    // 所有的手写View
    private SparseArray<HandWritingView> mHWVSparse = new SparseArray<HandWritingView>();

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        // Every builder below adds its rows to this container, so it must be looked up before the
        // switch runs.
        mViewGroupLl = mRootView.findViewById(R.id.qt_base_scene_ll);

        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();

        // If the content is null, no views are built at all.
        if (mQuestionContent != null) {
            switch (mQuestionContent.getQuestionSystemType()) {
                case 1:// 选择
                    initChoice();
                    break;
                case 2:// 判断
                    initJudge();
                    break;
                case 3:// 主观填空
                    initCompletionSub();
                    break;
                case 4:// 客观填空
                    initCompletionObj();
                    break;
                case 5:// 文科
                    initArts();
                    break;
                case 6:// 理科
                    initScience();
                    break;
                case 7:// 阅读
                    initReading();
                    break;
                // Type 10 builds nothing. Any type without a case here throws, so a new question
                // type needs its own case.
                case 10:
                    break;
                case 9:// 听力
                    initListening();
                    break;
                default:
                    throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
            }
        }
    }

    @Override
    protected void initOperation() {

    }

    private void initChoice() {
        // Choice questions only use the result stored under key 0 of the result sparse array.
        QTReviseFactorOld.initAddResultChoiceBtn(mContext, mViewGroupLl, mQuestionContent.getAnswerFileList(), mCurrentQuestionEntity.getResultDataSparse().get(0), mQTQuestion.isShowAnswer());
    }

    private void initJudge() {
        List<QTQuestionAnswer> lists = mQuestionContent.getAnswerFileList();
        // An empty or missing answer list adds nothing.
        if (QTUtils.isListEmpty(lists)) return;

        QTReviseFactorOld.initAddResultAnswerList(mContext, mViewGroupLl, lists, mQuestionContent.getQuestionSystemType(), mQTQuestion.isShowAnswer());
    }

    private void initCompletionSub() {
        List<QTQuestionAnswer> lists = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(lists)) return;

        for (QTQuestionAnswer data : lists) {
            // Input type 3 gets a handwriting correction area and type 2 gets an answer row,
            // passed -1 as the last argument. Answers with any other input type are skipped.
            switch (data.getInputType()) {
                case 3:// 手写段
                    initHandWritingView(data.getIndex());
                    break;
                case 2:// 填空
                    QTReviseFactorOld.initAddResultAnswer(mContext, mViewGroupLl, mQuestionContent.getQuestionSystemType(), data, mQTQuestion.isShowAnswer(),-1);
                    break;
            }
        }
    }

    private void initReading() {

    }

    private void initCompletionObj() {
        List<QTQuestionAnswer> lists = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(lists)) return;

        QTReviseFactorOld.initAddResultAnswerList(mContext, mViewGroupLl, lists, mQuestionContent.getQuestionSystemType(), mQTQuestion.isShowAnswer());
    }

    private void initArts() {// 艺术 = 语文 (调用方式.)
        // Arts questions reuse the subjective fill-in flow, so each answer is handled by its input
        // type.
        initCompletionSub();
    }

    private void initScience() {// 理科 = 数学 (调用方式.)
        List<QTQuestionAnswer> lists = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(lists)) return;

        // Unlike the fill-in flow, every science answer gets a handwriting view whatever its input
        // type.
        for (QTQuestionAnswer data : lists) {
            initHandWritingView(data.getIndex());
        }
    }

    private void initListening() {
        listeningOperation(mViewGroupLl);
    }

    private void initHandWritingView(int index) {
        QTResultEntity resultEntity = mCurrentQuestionEntity.getResultDataSparse().get(index);
        // No view is made when there is no result under this index. As a result, each key in
        // mHWVSparse had a result when its view was created.
        if (resultEntity == null) {
            return;
        }
        // isFinish is true, so the view shows only the student's own reply and edits the
        // teacher-correction strokes. Storing the view under the answer index lets the overrides
        // and getQuestion reach it later.
        mHWVSparse.put(index, QTFinishFactorOld.createCorrectHandWritingView(mViewGroupLl, mCurrentQuestionEntity, resultEntity, index, true));
    }

    @Override
    public void resetHandWriteViewPaintOrEraser() {
        super.resetHandWriteViewPaintOrEraser();
        // Keys are answer indexes and may have gaps, such as 0 and 2. The loop therefore walks
        // positions with keyAt instead of using i as the key.
        for (int i = 0, len = mHWVSparse.size(); i < len; i++) {
            QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(mHWVSparse.get(mHWVSparse.keyAt(i)));
        }
    }

    @Override
    public void resetHandWriteViewDrawType() {
        super.resetHandWriteViewDrawType();
        for (int i = 0, len = mHWVSparse.size(); i < len; i++) {
            QTHandWriteViewFactor.resetHandWriteViewDrawType(mHWVSparse.get(mHWVSparse.keyAt(i)));
        }
    }

    @Override
    public boolean isGeometryEditable() {
        // Returns true as soon as any stored view is editable. The base class decides only when
        // none of the views is editable.
        for (int i = 0, len = mHWVSparse.size(); i < len; i++) {
            if (mHWVSparse.get(mHWVSparse.keyAt(i)).isGeometryEditable()) {
                return true;
            }
        }
        return super.isGeometryEditable();
    }

    @Override
    public void setGeometryViewListener(HandWritingView.IGeometryViewListener geometryViewListener) {
        super.setGeometryViewListener(geometryViewListener);
        // The base call comes first so it can take the listener. Each handwriting view is then
        // re-bound through the factor helper.
        for (int i = 0, len = mHWVSparse.size(); i < len; i++) {
            QTHandWriteViewFactor.resetHandWriteViewGeometryListener(mHWVSparse.get(mHWVSparse.keyAt(i)));
        }
    }

    @Override
    public QTQuestion getQuestion() {
        String stroke;
        QTResultEntity resultEntity;
        // Writes each view's current strokes into the teacher-correction field of the result with
        // the same key, then builds the question. If a result entry were removed after its view
        // was created, setTchCorrect would be called on null.
        for (int i = 0, len = mHWVSparse.size(); i < len; i++) {
            stroke = mHWVSparse.get(mHWVSparse.keyAt(i)).getStrokes();
            resultEntity = mCurrentQuestionEntity.getResultDataSparse().get(mHWVSparse.keyAt(i));
            resultEntity.setTchCorrect(stroke);
        }
        return super.getQuestion();
    }
}
