/*
 * Advances the activity's position through its loaded question list for photo-upload checking. A
 * button reading 完成 closes the screen. Past the end of the list, it requests the next page from
 * the presenter. Otherwise, it selects the question and posts NextUploadRunnable 50 ms later to
 * choose the scene.
 */
package com.xh.checkquestion.other.ui.impl

import android.view.View
import android.widget.TextView

import com.xh.checkquestion.R
import com.xh.checkquestion.http.HttpUrl
import com.xh.checkquestion.http.RequestParameters
import com.xh.common.base.XHApplication
import com.xh.common.constants.CodeConst
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.XHSPUtil

/**
 * 描述 : 拍照上传检查到下一题
 */

class NextUploadClickListener internal constructor(internal val activity: ShowQuestionActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val text = (v as TextView).text.toString()
        if ("完成" == text) {
            activity.onBackPressed()
            return
        }
        activity.mPosition++
        if (activity.mPosition < 0) {
            return
        }
        if (activity.mPosition >= activity.mList.size) {
            // The page count loaded so far is rebuilt from the list size; with 25 items and a
            // PAGE_SIZE of 10, (24 / 10) + 1 = 3, so page 4 is requested.
            activity.mPage = (activity.mList.size - 1) / HttpUrl.PAGE_SIZE + 1
            activity.mPage++
            val headRightTextIv = activity.findViewById<TextView>(R.id.head_right_text_tv)
            // Disabled while more data loads; the previous-question listeners enable it again.
            headRightTextIv.isEnabled = false
            // Types 0 and 3, and any unlisted type, page by catalog and proof status. Type 1 keys
            // on lastId, and type 2 adds the error list's time range and search text.
            when (activity.type) {
                0, 3 -> activity.presenter.getData(XHApplication.getXHApplication().m, XHSPUtil.getString(CodeConst.CATALOG_ID), RequestParameters.OrderType.DEFAULT, XHSPUtil.getInt(CodeConst.PROOF_STATUS), activity.mPage)
                1 -> activity.presenter.getData(activity.lastId)
                2 -> activity.presenter.getData(activity.lastId, ErrorQuestionListActivity.startTime, ErrorQuestionListActivity.endTime, ErrorQuestionListActivity.requestText)
                else -> activity.presenter.getData(XHApplication.getXHApplication().m, XHSPUtil.getString(CodeConst.CATALOG_ID), RequestParameters.OrderType.DEFAULT, XHSPUtil.getInt(CodeConst.PROOF_STATUS), activity.mPage)
            }
        } else {
            try {
                activity.mQuestionBean = activity.mList[activity.mPosition]
                XhBaseApplication.mMainHandler.postDelayed(NextUploadRunnable(this), 50)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
