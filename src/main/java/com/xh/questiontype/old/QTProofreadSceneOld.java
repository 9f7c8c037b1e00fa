/*
 * Shows the proofreading room for a question, with a grading cell per blank or a single cell for
 * the selected science answer. initView dispatches on system type. The completion and arts paths
 * add keyboard or handwriting cells from QTProofreadFactorOld, and each cell's callback stores the
 * clicked mark directly in its result entity. The science cell is rebuilt when change switches the
 * selected index, and mPreIndex skips redrawing the index already shown. After each rebuild the
 * stem web view receives JavaScript calls that set the answer buttons' backgrounds. Types other
 * than 3, 5, 6, 7 and 9 throw.
 */
package com.xh.questiontype.old;

import android.util.SparseArray;
import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.scene.QTBaseScene;
import com.xh.questiontype.utils.QTUtils;

import java.util.List;

/**
 * @des 批阅室
 */
public class QTProofreadSceneOld extends QTBaseScene {

    //View根布局
    private LinearLayout mQtProofreadLl;
    /**
     * Set in initView; change and updateWebViewBtnColor read it, so change returns early while it
     * is null.
     */
    private QTQuestionContent mQuestionContent;
    /**
     * Index of the science cell currently shown; -1 means none, so the first request for any
     * non-negative index draws.
     */
    private int mPreIndex = -1;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_proofread_scene;
    }

    @Override
    protected void initView() {
        mQtProofreadLl = mRootView.findViewById(R.id.qt_proofread_ll);
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        if (mQuestionContent == null) {
            return;
        }
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        // Type 7 adds nothing, and every unlisted type throws because it has no proofreading view.
        switch (questionSystemType) {
            case 3:
                initCompletionSubProofread();
                break;
            case 5:
                initArtsProofread();
                break;
            case 6:
                initScienceProofread(mCurrentQuestionEntity.getSelectedIndex());
                break;
            case 7:
                initReadingProofread();
                break;
            case 9:
                initListeningProofread();
                break;
            default:
                throw new IllegalArgumentException("该题型不应该存在的场景!请检查场景类型!");
        }
    }

    @Override
    protected void initOperation() {

    }

    /**
     * @des 批阅室-完成题
     */
    private void initCompletionSubProofread() {
        //整理答案
        List<QTQuestionAnswer> answerList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerList)) {
            return;
        }
        for (int i = 0; i < answerList.size(); i++) {
            QTQuestionAnswer questionAnswer = answerList.get(i);
            // Input type 2 gets a keyboard cell and 3 a handwriting cell, and others are skipped;
            // i is the list position that the factory uses for both the answer and the result
            // lookup.
            switch (questionAnswer.getInputType()) {
                case 2:
                    initKeyboardProofread(i);
                    break;
                case 3:
                    initWriteProofread(i);
                    break;
            }
        }
    }

    private void initKeyboardProofread(int index) {
        QTProofreadFactorOld.initAddKeyboardProofreadLayout(mContext,
                mQtProofreadLl,
                index,
                mCurrentQuestionEntity,
                false,
                mQTQuestion.isShowAnswer(),
                new QTProofreadFactorOld.IQTProofreadCallBack() {
                    @Override
                    public void onProofreadClick(int position, byte tag, QTResultEntity qtResultEntity) {
                        // The factory has already updated the icon and its tag, so only the
                        // entity's mark needs storing here.
                        qtResultEntity.setProofreadResult(tag);
                    }
                });
    }

    private void initWriteProofread(int index) {
        QTProofreadFactorOld.initAddWriteProofreadLayout(mContext,
                mQtProofreadLl,
                index,
                mCurrentQuestionEntity,
                false,
                mQTQuestion.isShowAnswer(),
                new QTProofreadFactorOld.IQTProofreadCallBack() {
                    @Override
                    public void onProofreadClick(int position, byte tag, QTResultEntity qtResultEntity) {
                        qtResultEntity.setProofreadResult(tag);
                    }
                });
    }

    /**
     * @des 批阅室-文科题
     */
    private void initArtsProofread() {
        List<QTQuestionAnswer> answerList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerList)) {
            return;
        }
        for (int i = 0; i < answerList.size(); i++) {
            QTQuestionAnswer questionAnswer = answerList.get(i);
            // Keyboard blanks each get a cell. At the first handwriting blank the loop stops and
            // the selected science cell is drawn, and because that clears the container, keyboard
            // cells added before it disappear.
            if (questionAnswer.getInputType() == 2) {
                initKeyboardProofread(i);
            } else if (questionAnswer.getInputType() == 3) {
                initScienceProofread(mCurrentQuestionEntity.getSelectedIndex());
                break;
            }
        }
    }

    /**
     * @des 批阅室-理科题
     */
    private void initScienceProofread(int index) {
        // Nothing to do when this index is already shown or the container does not exist.
        if (mPreIndex == index || mQtProofreadLl == null) {
            return;
        }
        // Only one science cell is shown at a time, so earlier views are cleared first.
        mQtProofreadLl.removeAllViews();
        // isRB is true here, so the number badge is drawn in its selected state.
        QTProofreadFactorOld.initAddWriteProofreadLayout(mContext,
                mQtProofreadLl,
                index,
                mCurrentQuestionEntity,
                true,
                mQTQuestion.isShowAnswer(),
                new QTProofreadFactorOld.IQTProofreadCallBack() {
                    @Override
                    public void onProofreadClick(int position, byte tag, QTResultEntity qtResultEntity) {
                        qtResultEntity.setProofreadResult(tag);
                    }
                });
        updateWebViewBtnColor(index);
        // Updated only after a successful draw, so a skipped call leaves the previous index in
        // place.
        mPreIndex = index;
    }

    @Override
    public void change(int fromIndex, int toIndex) {
        super.change(fromIndex, toIndex);
        if (mQuestionContent == null) {
            return;
        }
        // Only types 5 and 6 follow selection changes; for type 5 this can replace keyboard cells
        // with the handwriting cell.
        int type = mQuestionContent.getQuestionSystemType();
        switch (type) {
            case 5:
            case 6:
                if (mQtProofreadLl != null) {
                    initScienceProofread(toIndex);
                }
                break;
        }
    }

    /**
     * 更新题干中按钮的背景
     */
    private void updateWebViewBtnColor(int selectedIndex) {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        // Results are read through mQTQuestion's entity, and the loop runs over every answer, not
        // only the selected one.
        SparseArray<QTResultEntity> resultDataSparse = mQTQuestion.getQTQuestionEntity().getResultDataSparse();
        for (int i = 0; i < answerFileList.size(); i++) {
            // A missing result is replaced by a new QTResultEntity, whose mark then decides the
            // value like any other.
            QTResultEntity entity = resultDataSparse.get(i, new QTResultEntity());
            int proofreadResult = entity.getProofreadResult();
            // 0 means ungraded and sends -1, and any set mark sends 0. For example, selected index
            // 0 and answer 2 graded 1 sends updateBackgroundImage(0,2,0).
            int backgroundColor = -1;
            if (proofreadResult != 0) {
                backgroundColor = 0;
            }
            String javascriptStr = "javascript:updateBackgroundImage(" + selectedIndex + "," + i + "," + backgroundColor + ")";
            // One JavaScript call is made per answer, in list order.
            mStemView.load(javascriptStr);
        }
    }

    /**
     * @des 批阅室-听力题
     */
    private void initListeningProofread() {
        listeningOperation(mQtProofreadLl);
    }

    /**
     * @des 批阅室-朗读题
     */
    private void initReadingProofread() {
    }
}
