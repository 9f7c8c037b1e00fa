/*
 * Shows the listening audio's total length in a toast; the first click sets up the activity's
 * player, and the toast then waits for ListeningTimePreparedListener.
 */
package com.xh.checkquestion.other.ui.impl

import android.view.View

import com.xh.common.util.TimeUtil
import com.xh.questiontype.QTQuestionView
import com.xh.view.ToastUtil

/**
 * 描述 : 显示听力时长
 */

class ListeningTimeClickListener internal constructor(internal val activity: ShowQuestionActivity, private val qtQuestionView: QTQuestionView) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.mediaPlayer == null) {
            activity.initMedia(qtQuestionView)
            activity.mediaPlayer!!.setOnPreparedListener(ListeningTimePreparedListener(this))
        } else {
            // The player already exists, so its duration in milliseconds is divided by 1000 into
            // whole seconds; for example, 95500 becomes 95.
            ToastUtil.showShort(activity, "听力总时长为 : " + TimeUtil.getFormatTimeLength(activity.mediaPlayer!!.duration.toLong() / 1000))
        }
    }

}
