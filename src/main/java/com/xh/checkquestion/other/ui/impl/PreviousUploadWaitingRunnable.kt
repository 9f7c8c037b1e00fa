/*
 * This is the delayed step for a waiting question: it redraws the current question in the doing
 * scene without changing the position.
 */
package com.xh.checkquestion.other.ui.impl

/**
 * 描述 : "上一题"具体实现
 */

class PreviousUploadWaitingRunnable internal constructor(private val listener: PreviousUploadClickListener) : Runnable {
    override fun run() {
        listener.activity.refreshQuestionViewDoingScene()
    }
}
