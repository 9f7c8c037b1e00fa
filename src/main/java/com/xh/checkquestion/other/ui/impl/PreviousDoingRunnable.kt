/*
 * Chooses the scene for the question that PreviousDoingClickListener selected. A question waiting
 * for proofing, or a type 3 question whose id is absent from ids, opens the doing scene; every
 * other question opens the upload scene.
 */
package com.xh.checkquestion.other.ui.impl

import com.xh.common.constants.CodeConst

/**
 * 描述 : "上一题"具体实现
 */

class PreviousDoingRunnable internal constructor(private val listener: PreviousDoingClickListener) : Runnable {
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
