/*
 * Shows the base scene layout and adds content only for listening questions, passing the layout's
 * container to the inherited listening logic. Other question types leave the layout empty.
 */
package com.xh.questiontype.scene;

import android.widget.LinearLayout;

import com.xh.questiontype.R;

public class QTQuestionBankScene extends QTBaseScene{

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        LinearLayout baseSceneLl= mRootView.findViewById(R.id.qt_base_scene_ll);
        if(isListeningQuestionType()){
            listeningOperation(baseSceneLl);
        }

    }

    @Override
    protected void initOperation() {

    }
}
