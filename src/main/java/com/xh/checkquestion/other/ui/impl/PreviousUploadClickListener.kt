/*
 * Handles the previous-question button for photo-upload checking. It always re-enables the header
 * button first, then either redraws the current question or steps back one position.
 */
package com.xh.checkquestion.other.ui.impl

import android.view.View
import android.widget.TextView

import com.xh.checkquestion.R
import com.xh.common.constants.CodeConst
import com.xh.xhcore.common.base.XhBaseApplication

/**
 * 描述 : 拍照上传检查到上一题
 */

class PreviousUploadClickListener internal constructor(internal val activity: ShowQuestionActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val headRightTextIv = activity.findViewById<TextView>(R.id.head_right_text_tv)
        headRightTextIv.isEnabled = true
        // A question still waiting for proofing is redrawn in the doing scene, and the position
        // stays unchanged.
        if (activity.mQuestionBean.proofResultType == CodeConst.ProofType.WAITING) {
            XhBaseApplication.mMainHandler.postDelayed(PreviousUploadWaitingRunnable(this), 50)
        } else {
            // At position 0 the click does nothing more; otherwise it steps back, selects that
            // question and posts PreviousUploadRunnable after 50 ms.
            if (activity.mPosition > 0) {
                activity.mPosition--
                try {
                    activity.mQuestionBean = activity.mList[activity.mPosition]
                    XhBaseApplication.mMainHandler.postDelayed(PreviousUploadRunnable(this), 50)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
}
