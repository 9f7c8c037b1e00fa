/*
 * Builds one question's teacher revision page according to its question system type. initOperation
 * clears the container and adds choice buttons, per-answer input layouts or listening controls;
 * for every type except 7 and 9 it then appends an overall teacher revision HandWritingView. Each
 * handwritten answer (input type 3) gets its own HandWritingView, kept in mTchCorrectSparse under
 * its answer index. getQuestion copies strokes from the overall view into the question's revise
 * data and from each indexed view into the matching result entity. The reset, geometry-editable
 * and geometry-listener methods apply to the overall view and each indexed view alike.
 */
package com.xh.questiontype.old;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.factor.QTReviseFactor;
import com.xh.questiontype.scene.QTBaseScene;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * @description 单来源订正题目场景类
 */
public class QTCorrectReviseSingleSceneOld extends QTBaseScene {
    private QTQuestionContent mQuestionContent;
    private LinearLayout mViewGroupLl;
    private HandWritingView mTchCorrectReviseHwv;
    /**
     * Maps each answer index to the handwriting view created for it; it is filled only by
     * initOther and is read when saving strokes or changing draw state.
     */
    private SparseArray<HandWritingView> mTchCorrectSparse = new SparseArray<>();

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        // Only the container is looked up here; all content is built in initOperation.
        mViewGroupLl = mRootView.findViewById(R.id.qt_base_scene_ll);
    }

    @Override
    protected void initOperation() {
        // Clearing first means the container never keeps views from an earlier build when this
        // runs again.
        mViewGroupLl.removeAllViews();
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();

        // With no question content nothing is built and mTchCorrectReviseHwv is not set, which the
        // null checks in the other methods allow for.
        if (mQuestionContent != null) {
            switch (mQuestionContent.getQuestionSystemType()) {
                case 1:
                    initChoice();
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    initOther();
                    break;
                case 7:
                case 10:
                    break;
                case 9:
                    listeningOperation(mViewGroupLl);
                    break;
                default:
                    // Any type outside 1 to 7, 9 and 10, such as 8, throws here, so each new type
                    // needs a case in this switch.
                    throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
            }

            // Type 10, the choice type and types 2 to 6 get the overall revision view; types 7 and
            // 9 do not.
            if (mQuestionContent.getQuestionSystemType() != 7 && mQuestionContent.getQuestionSystemType() != 9) {
                mTchCorrectReviseHwv = QTFinishFactorOld.createCorrectReviseView(mViewGroupLl,
                        mQTQuestion.getQTQuestionEntity(), mQTOnReviseClickListener);
            }
        }
    }

    private void initOther() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }

        for (QTQuestionAnswer answer : answerFileList) {
            int index = answer.getIndex();
            int inputType = answer.getInputType();

            // Input type 3 answers get a handwriting view; every other input type gets a keyboard
            // proofread layout.
            if (inputType == 3) {
                // When no result entity exists for the index, a fresh one is put into the result
                // sparse array and passed to the view.
                QTResultEntity resultEntity = mCurrentQuestionEntity.
                        getResultDataSparse().get(answer.getIndex());
                if (resultEntity == null) {
                    resultEntity = new QTResultEntity();
                    mCurrentQuestionEntity.getResultDataSparse().put(answer.getIndex(), resultEntity);
                }
                HandWritingView handWritingView =
                        QTFinishFactorOld.createCorrectHandWritingView(mViewGroupLl,
                                mCurrentQuestionEntity, resultEntity, index, false);
                // The view is keyed by the same index as its result entity, so getQuestion can
                // pair each view with its entity.
                mTchCorrectSparse.put(answer.getIndex(), handWritingView);
            } else {
                // SparseArray.get with a default returns the new entity without storing it, so,
                // unlike the branch above, a missing entry stays missing. The last argument is
                // true only for type 2.
                QTFinishFactorOld.createKeyboardProofreadLayout(mViewGroupLl, index,
                        mCurrentQuestionEntity.getResultDataSparse().get(answer.getIndex(),
                                new QTResultEntity()), mQuestionContent.getQuestionSystemType() == 2);
            }
        }
    }

    private void initChoice() {
        // Choice questions use the result entity stored at key 0 rather than one keyed by an
        // answer index.
        QTReviseFactor.initAddResultChoiceBtn(mContext, mViewGroupLl, mQuestionContent.getAnswerFileList(),
                mCurrentQuestionEntity.getResultDataSparse().get(0), false);
    }

    @Override
    public void setExpansionState(boolean isExpansion) {
        if ((mViewGroupLl != null) && (mViewGroupLl.getChildCount() > 0)) {
            // The loop stops one short of the last child, so the last view added keeps its
            // visibility while every other child follows isExpansion.
            for (int i = 0; i < (mViewGroupLl.getChildCount() - 1); i++) {
                mViewGroupLl.getChildAt(i).setVisibility(isExpansion ? View.VISIBLE : View.GONE);
            }
        }
        // The returned question is ignored; the call is made for its side effect of writing the
        // current strokes back into the data.
        getQuestion();
    }

    @Override
    public QTQuestion getQuestion() {
        if (mTchCorrectReviseHwv != null) {
            // The overall view's strokes go into the question's own revise data, separately from
            // the per-index result entities.
            mQTQuestion.getQTQuestionEntity().getReviseData().setTchCorrectReviseData(mTchCorrectReviseHwv.getStrokes());
        }

        for (int i = 0; i < mTchCorrectSparse.size(); i++) {
            int key = mTchCorrectSparse.keyAt(i);
            String strStroke = mTchCorrectSparse.get(key).getStrokes();
            QTResultEntity qtResultEntity = mCurrentQuestionEntity.getResultDataSparse().get(key);
            // Indices with no stored result entity are skipped.
            if (qtResultEntity != null) {
                qtResultEntity.setTchCorrectReviseData(strStroke);
            }
        }

        return super.getQuestion();
    }

    @Override
    public void resetHandWriteViewDrawType() {
        super.resetHandWriteViewDrawType();
        // After the base class resets its own views, the overall view and each indexed view get
        // the same reset.
        QTHandWriteViewFactor.resetHandWriteViewDrawType(mTchCorrectReviseHwv);
        for (int i = 0; i < mTchCorrectSparse.size(); i++) {
            QTHandWriteViewFactor.resetHandWriteViewDrawType(mTchCorrectSparse.get(mTchCorrectSparse.keyAt(i)));
        }
    }

    @Override
    public void resetHandWriteViewPaintOrEraser() {
        super.resetHandWriteViewPaintOrEraser();
        // Uses the same fan-out as resetHandWriteViewDrawType, here for the paint or eraser state.
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(mTchCorrectReviseHwv);
        for (int i = 0; i < mTchCorrectSparse.size(); i++) {
            QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(mTchCorrectSparse.get(mTchCorrectSparse.keyAt(i)));
        }
    }

    @Override
    public boolean isGeometryEditable() {
        // The overall view is checked first, then each indexed view; the base class is consulted
        // only when none of them is editing.
        if ((mTchCorrectReviseHwv != null) && mTchCorrectReviseHwv.isGeometryEditable()) {
            return true;
        } else if (mTchCorrectSparse != null && mTchCorrectSparse.size() > 0) {
            for (int i = 0; i < mTchCorrectSparse.size(); i++) {
                int key = mTchCorrectSparse.keyAt(i);
                if (mTchCorrectSparse.get(key).isGeometryEditable()) {
                    return true;
                }
            }
        }
        return super.isGeometryEditable();
    }

    @Override
    public void setGeometryViewListener(HandWritingView.IGeometryViewListener iGeometryViewListener) {
        // The listener is set on the base class, the overall view and each indexed view, so
        // geometry events from any of them reach it.
        super.setGeometryViewListener(iGeometryViewListener);

        if (mTchCorrectReviseHwv != null) {
            mTchCorrectReviseHwv.setGeometryViewListener(iGeometryViewListener);
        }
        if (mTchCorrectSparse != null && mTchCorrectSparse.size() > 0) {
            for (int i = 0; i < mTchCorrectSparse.size(); i++) {
                int key = mTchCorrectSparse.keyAt(i);
                mTchCorrectSparse.get(key).setGeometryViewListener(iGeometryViewListener);
            }
        }
    }
}
