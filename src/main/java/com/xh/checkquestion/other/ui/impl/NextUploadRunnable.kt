/*
 * Chooses the scene for the question that NextUploadClickListener selected. A question still
 * waiting for proofing, or a type 3 question whose id is not in ids, opens the doing scene; any
 * other opens the upload scene.
 */
package com.xh.checkquestion.other.ui.impl

import com.xh.common.constants.CodeConst

/**
 * 描述 : "下一题"具体实现
 */

class NextUploadRunnable internal constructor(private val listener: NextUploadClickListener) : Runnable {
    override fun run() {
        if (listener.activity.mQuestionBean.proofResultType == CodeConst.ProofType.WAITING) {
            listener.activity.refreshQuestionViewDoingScene()
        } else if (3 == listener.activity.type && -1 == listener.activity.ids.indexOf(listener.activity.mQuestionBean.questionId)) {
            listener.activity.refreshQuestionViewDoingScene()
        } else {
            listener.activity.refreshQuestionViewUploadScene()
        }
    }
}
