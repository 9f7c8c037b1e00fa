/*
 * Steps back one question while checking: it re-enables the header button and decrements the
 * position. If the position lands inside the list, it selects that question and posts
 * PreviousDoingRunnable 50 ms later.
 */
package com.xh.checkquestion.other.ui.impl

import android.view.View
import android.widget.TextView

import com.xh.checkquestion.R
import com.xh.xhcore.common.base.XhBaseApplication

/**
 * 描述 : 批阅到上一题
 */

class PreviousDoingClickListener internal constructor(internal val activity: ShowQuestionActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val headRightTextIv = activity.findViewById<TextView>(R.id.head_right_text_tv)
        headRightTextIv.isEnabled = true
        activity.mPosition--
        if (activity.mPosition > -1 && activity.mPosition < activity.mList.size) {
            activity.mQuestionBean = activity.mList[activity.mPosition]
            XhBaseApplication.mMainHandler.postDelayed(PreviousDoingRunnable(this), 50)
        }
        // Clamps the position so repeated clicks at the first question stay at 0.
        if (activity.mPosition < 0) activity.mPosition = 0
    }
}
