/*
 * Batch-marking scene. initView only finds the container, and initOperation rebuilds its contents.
 * For type 1 the choice views are added only when the question shows answers; type 9 gets the
 * listening layout. Type 2 (judge) views are added in change(), which does nothing until
 * initOperation has set mQuestionContent. Null question content throws in initOperation.
 */
package com.xh.questiontype.old;

import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.factor.QTBaseFactor;
import com.xh.questiontype.scene.QTBaseScene;

/**
 * Description:批量批改场景（旧版），选择和听力题型展示作答，判断题在切换时处理.
 */
public class QTCorrectAllSceneOld extends QTBaseScene {

    private QTQuestionContent mQuestionContent;
    private LinearLayout mQtCorrectAllLl;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        mQtCorrectAllLl = (LinearLayout) mRootView.findViewById(R.id.qt_base_scene_ll);
    }

    @Override
    protected void initOperation() {
        if (mQtCorrectAllLl != null) {
            // Clearing first keeps a repeated initOperation from stacking duplicate views.
            mQtCorrectAllLl.removeAllViews();// 清除之前添加的视图
        }
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        if (mQuestionContent == null) {
            throw new IllegalArgumentException("题干信息有误!请检查题目类型!");
        }
        switch (mQuestionContent.getQuestionSystemType()) {
            case 1:
                if (mQTQuestion.isShowAnswer()) {
                    choiceOperation(mQtCorrectAllLl, mCurrentQuestionEntity);
                }
                break;
            case 9:
                listeningOperation(mQtCorrectAllLl);
                break;
            default:
                break;
        }
    }

    @Override
    public void change(int browseId, int readOrWrite) {
        // A change before initOperation has run finds mQuestionContent null and does nothing.
        if (mQuestionContent == null) {
            return;
        }
        if (mQuestionContent.getQuestionSystemType() == 2) {
            QTBaseFactor.judgeOperation(mQtCorrectAllLl, mCurrentQuestionEntity, mNameClickListener, readOrWrite);
        }
    }

}
