/*
 * Moves checking to the next question by posting NextDoingRunnable on the main handler 50 ms after
 * a click.
 */
package com.xh.checkquestion.other.ui.impl

import android.view.View

import com.xh.xhcore.common.base.XhBaseApplication

/**
 * 描述 : 批阅到下一题
 */

class NextDoingClickListener(internal val activity: ShowQuestionActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        XhBaseApplication.mMainHandler.postDelayed(NextDoingRunnable(this), 50)
    }
}
