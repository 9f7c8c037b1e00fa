/*
 * This is the delayed next-question step: it refreshes the activity's question view in the upload
 * scene.
 */
package com.xh.checkquestion.other.ui.impl

/**
 * 描述 : "下一题"具体实现
 */

class NextDoingRunnable internal constructor(private val listener: NextDoingClickListener) : Runnable {
    override fun run() {
        listener.activity.refreshQuestionViewUploadScene()
    }
}
