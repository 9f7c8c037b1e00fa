/*
 * Builds the teacher's review-and-correction screen for one question inside a vertical container.
 * initOperation picks a builder by the question's system type, and all but types 7 and 9 then add
 * a shared correction handwriting view at the end. For handwriting blanks, initOther adds one row
 * per blank and keeps its editable correction view in mTchCorrectSparse, keyed by the answer
 * index. getQuestion copies the strokes from these views back into the question and result
 * entities. The reset, geometry and release overrides pass each call to the base scene and then to
 * the correction views this scene keeps.
 */
package com.xh.questiontype.scene;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTFinishFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.factor.QTReviseFactor;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;

/**
 * 功能描述：单个题目，点评-订正
 */
public class QTCorrectReviseSingleScene extends QTBaseScene {
    //点评数据，空批订一个控件
    private HandWritingView mTchCorrectReviseHwv;
    //点评的空
    private SparseArray<HandWritingView> mTchCorrectSparse = new SparseArray<>();
    /**
     * Container for every view this scene adds, found in initView, so initView must run before
     * initOperation. The order of its children matters: setExpansionState treats the last child as
     * the one that stays visible.
     */
    private LinearLayout mViewGroupLl;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        mViewGroupLl = mRootView.findViewById(R.id.qt_base_scene_ll);
    }

    @Override
    protected void initOperation() {
        // The container is cleared first, so running initOperation again rebuilds the views rather
        // than adding a second copy.
        if (mViewGroupLl != null) {
            mViewGroupLl.removeAllViews();
        }
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        if (mQuestionContent != null) {
            // Types 9 and 7 return before the shared correction view is created, so those types
            // end up with no correction view. Type 10 adds only that view. Any type not listed
            // throws.
            switch (mQuestionContent.getQuestionSystemType()) {
                case 1://选择题
                    initChoice();
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    initOther();
                    break;
                case 2://判断题
                    initJudge();
                    break;
                case 9:
                    listeningOperation(mViewGroupLl);
                    return;
                case 21:
                case 22:
                case 23:
                    initOther();
                    break;
                case 10://只添加批订控件
                    break;
                case 7:
                    return;
                default:
                    throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
            }
            //获取批阅拓展控件
            mTchCorrectReviseHwv = QTFinishFactor.createCorrectReviseView(mViewGroupLl, mQTQuestion.getQTQuestionEntity(), mQTOnReviseClickListener);
        }
    }

    //初始化选择题类型
    private void initChoice() {
        // A choice question reads only the result stored at key 0. The lookup gives null if none was
        // stored.
        QTReviseFactor.initAddResultChoiceBtn(mContext, mViewGroupLl, mQuestionContent.getAnswerFileList(), mCurrentQuestionEntity.getResultDataSparse().get(0), false);
    }

    //初始化判断题类型
    private void initJudge() {
        // The whole question is passed here, so the factor reads the answers and results itself.
        QTReviseFactor.initAddResultAnswerList(mContext, mViewGroupLl, mQTQuestion);
    }

    /**
     * 除选择，判断题外的其他题型
     */
    private void initOther() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        // With no answer list, no blank rows are added, but the shared correction view is still
        // added afterwards.
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }
        // These locals are reused for each answer in the loop below.
        QTResultEntity resultEntity;
        int inputType;
        int index;
        for (QTQuestionAnswer answer : answerFileList) {
            index = answer.getIndex();
            // When the result array has no entry for this index, a new empty entity is used. For a
            // handwriting blank it is stored back, so the correction strokes saved into it are kept.
            resultEntity = mCurrentQuestionEntity.getResultDataSparse().get(answer.getIndex(), new QTResultEntity());
            inputType = answer.getInputType();
            // Input types 2, 5 and 6 add a read-only result row, and type 3 adds an editable
            // correction row. Other input types add nothing.
            switch (inputType) {
                case 2:
                case 5:
                case 6:
                    // An answer content type of 7 goes to the LaTeX builder. Every other content
                    // type goes to the plain result builder, which also gets the question system
                    // type.
                    if (answer.getAnswerContentType() == 7) {//LaTeX
                        QTReviseFactor.initAddLatexResultAnswer(mContext, mViewGroupLl, answer, resultEntity, mQTQuestion.getTextSize(), mQTQuestion.isShowAnswer());
                    } else {
                        QTReviseFactor.initAddResultAnswer(mContext, mViewGroupLl, mQuestionContent.getQuestionSystemType(), answer, resultEntity, mQTQuestion.isShowAnswer());
                    }
                    break;
                case 3://手写
                    // The entity is stored back only when the index had none. Otherwise the later
                    // stroke write-back in getQuestion, which skips a missing entity, would have
                    // no entity to update for this blank.
                    if (mCurrentQuestionEntity.getResultDataSparse().get(index) == null) {
                        mCurrentQuestionEntity.getResultDataSparse().put(index, resultEntity);
                    }
                    HandWritingView correctHandWritingView = createCorrectHandWritingView(mViewGroupLl, mCurrentQuestionEntity, resultEntity,index);
                    // The editable view is kept under its answer index, so that getQuestion and
                    // the reset methods can find it later. The same key also finds the matching
                    // result entity.
                    mTchCorrectSparse.put(answer.getIndex(), correctHandWritingView);
                    break;
            }
        }
    }

    /**
     * 创建单个空的点评订正视图，并返回其中的批订{@link HandWritingView}。
     */
    private HandWritingView createCorrectHandWritingView(LinearLayout parentView, QTQuestionEntity resultQuestionEntity, QTResultEntity resultEntity,int index) {
        // Inflated with a null parent, so the row gets no layout parameters from the container
        // until addView at the end.
        View view = View.inflate(parentView.getContext(), R.layout.qt_item_single_question_correct_result, null);
        FrameLayout answerFl = view.findViewById(R.id.answer_fl);
        RadioButton numRadioButton = view.findViewById(R.id.qt_num_rb);
        ImageView proofreadResultIv = view.findViewById(R.id.qt_proofread_result_iv);
        HandWritingView stuReplyBgHandWritingView = view.findViewById(R.id.qt_stu_reply_bg_hw);
        HandWritingView stuReviseStrokesBgHandWritingView = view.findViewById(R.id.qt_stu_revise_strokes_bg_hw);
        HandWritingView correctStrokesHandWritingView = view.findViewById(R.id.qt_correct_strokes_bg_hw);
        HandWritingView correctReviseHandWritingView = view.findViewById(R.id.qt_correct_revise_hw);
        //设置序号
        numRadioButton.setText(String.valueOf(index+1));
        //批阅结果
        QTProofreadFactor.initShowProofreadResult(proofreadResultIv,resultEntity);
        //禁用背景{@link HandWritingView}
        stuReplyBgHandWritingView.closeHandWrite();
        stuReviseStrokesBgHandWritingView.closeHandWrite();
        correctStrokesHandWritingView.closeHandWrite();
        //题目内容
        QTQuestionContent questionContent = resultQuestionEntity.getQuestionContent();
        //背景图
        String fileDrawingUrl = questionContent.getFileDrawingUrl();
        // The answer image is added only when the question has a drawing URL and the result entity
        // asks for the image to be shown.
        if (!TextUtils.isEmpty(fileDrawingUrl) && resultEntity.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(parentView.getContext(), answerFl, fileDrawingUrl, questionContent.getAnswerImgWidth(), questionContent.getAnswerImgHeight());
        }
        //填充答题-答题数据
        HandWritingViewHelper.getHandWriteViewByStroke(stuReplyBgHandWritingView, resultEntity.getStuReply(), -1, true);
        //填充订正笔迹
        HandWritingViewHelper.getHandWriteViewByStroke(stuReviseStrokesBgHandWritingView, resultEntity.getStuReviseData(), -1, true);
        //点评-笔迹
        HandWritingViewHelper.getHandWriteViewByStroke(correctStrokesHandWritingView, resultEntity.getTchCorrect(), -1, true);
        // Type 3 questions get the sub-height as the minimum for the editable view, and every
        // other type gets the science height.
        if (questionContent.getQuestionSystemType() == 3) {
            correctReviseHandWritingView.setMinimumHeight(QTHandWriteViewFactor.sDefSubHeight);
        } else {
            correctReviseHandWritingView.setMinimumHeight(QTHandWriteViewFactor.sDefScienceHeight);
        }
        //设置批改区域画笔或橡皮擦
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(correctReviseHandWritingView);
        //设置手写批改区域的绘制类型
        QTHandWriteViewFactor.resetHandWriteViewDrawType(correctReviseHandWritingView);
        //设置手写批改区域的图形监听
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(correctReviseHandWritingView);
        //批改区域画笔颜色
        correctReviseHandWritingView.setPenColor(QTConstants.PenColor.RED);
        //设置手写批改区域图层统一颜色
        correctReviseHandWritingView.setGeometryPaintColor(QTConstants.PenColor.RED);
        // Strokes the teacher saved before are redrawn, so rebuilding the scene keeps earlier
        // corrections.
        correctReviseHandWritingView.restoreToImage(resultEntity.getTchCorrectReviseData());
        //滑动后，无法获取到焦点，所以采用{@link View.OnAttachStateChangeListener}的办法
        correctReviseHandWritingView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Strokes are saved into the result entity when the row leaves the window, for
                // example when it scrolls away. This way the strokes are kept even if getQuestion
                // is not called before then.
                if (view instanceof HandWritingView) {
                    resultEntity.setTchCorrectReviseData(((HandWritingView) view).getStrokes());
                    if (QTUtils.IS_DEBUG) {
                        QTLogUtils.i("createCorrectHandWritingView", "第" + (index + 1) + "空批订笔迹：" + ((HandWritingView) view).getStrokes());
                    }
                }
            }
        });
        // The row is appended after any views already in the container, so rows appear in
        // answer-list order.
        parentView.addView(view);
        return correctReviseHandWritingView;
    }

    @Override
    public void setExpansionState(boolean expanded) {
        //最后一个子视图（批订控件）始终显示
        if (mViewGroupLl != null && mViewGroupLl.getChildCount() > 0) {
            // The loop stops one short of the child count, so the last child keeps its visibility.
            // With four children, only children 0 to 2 are toggled. With one child, as for type
            // 10, nothing changes.
            for (int i = 0; i < mViewGroupLl.getChildCount() - 1; i++) {
                mViewGroupLl.getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);

            }
        }
        // Called for its side effect of writing the current strokes into the entities. The
        // returned question is ignored.
        getQuestion();
    }

    @Override
    public QTQuestion getQuestion() {
        //批订控件笔迹
        if (mTchCorrectReviseHwv != null) {
            // The shared correction view's strokes go into the question entity's revise data, not
            // into any result entity.
            mQTQuestion.getQTQuestionEntity().getReviseData().setTchCorrectReviseData(mTchCorrectReviseHwv.getStrokes());
        }
        String strokes;
        QTResultEntity resultEntity;
        //设置点评笔迹
        for (int i = 0; i < mTchCorrectSparse.size(); i++) {
            // Each blank's strokes are matched to its result entity by the same answer index. An
            // index that has no entity is skipped.
            strokes = mTchCorrectSparse.get(mTchCorrectSparse.keyAt(i)).getStrokes();
            resultEntity = mCurrentQuestionEntity.getResultDataSparse().get(mTchCorrectSparse.keyAt(i));
            if (resultEntity != null) {
                resultEntity.setTchCorrectReviseData(strokes);
            }
        }
        // The base scene's result is returned after the entities have been updated.
        return super.getQuestion();
    }

    @Override
    public void resetHandWriteViewDrawType() {
        // The base views are reset first. Then the shared correction view and each blank's
        // correction view get the same draw-type reset.
        super.resetHandWriteViewDrawType();
        QTHandWriteViewFactor.resetHandWriteViewDrawType(mTchCorrectReviseHwv);
        for (int i = 0; i < mTchCorrectSparse.size(); i++) {
            QTHandWriteViewFactor.resetHandWriteViewDrawType(mTchCorrectSparse.get(mTchCorrectSparse.keyAt(i)));
        }
    }

    @Override
    public void resetHandWriteViewPaintOrEraser() {
        // This follows the same order as the draw-type reset: the base scene first, then the
        // shared correction view, then each blank's view.
        super.resetHandWriteViewPaintOrEraser();
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(mTchCorrectReviseHwv);
        for (int i = 0; i < mTchCorrectSparse.size(); i++) {
            QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(mTchCorrectSparse.get(mTchCorrectSparse.keyAt(i)));
        }
    }

    @Override
    public boolean isGeometryEditable() {
        // Returns true as soon as the shared view or any blank view is in geometry-edit mode. Only
        // if none is does the result come from the base scene.
        if (mTchCorrectReviseHwv != null) {
            if (mTchCorrectReviseHwv.isGeometryEditable()) {
                return true;
            }
        }
        if (mTchCorrectSparse != null && mTchCorrectSparse.size() > 0) {
            for (int i = 0; i < mTchCorrectSparse.size(); i++) {
                int keyAt = mTchCorrectSparse.keyAt(i);
                if (mTchCorrectSparse.get(keyAt).isGeometryEditable()) {
                    return true;
                }
            }
        }
        return super.isGeometryEditable();
    }

    @Override
    public void setGeometryViewListener(HandWritingView.IGeometryViewListener geometryViewListener) {
        // The same listener is set on the base views, the shared correction view and each blank's
        // correction view, so a geometry event from any of them reaches the same listener.
        super.setGeometryViewListener(geometryViewListener);
        if (mTchCorrectReviseHwv != null) {
            mTchCorrectReviseHwv.setGeometryViewListener(geometryViewListener);
        }
        if (mTchCorrectSparse != null && mTchCorrectSparse.size() > 0) {
            for (int i = 0; i < mTchCorrectSparse.size(); i++) {
                int keyAt = mTchCorrectSparse.keyAt(i);
                mTchCorrectSparse.get(keyAt).setGeometryViewListener(geometryViewListener);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // The blank views are dropped here, so later calls to getQuestion or the reset methods no
        // longer reach them.
        mTchCorrectSparse.clear();
    }
}
