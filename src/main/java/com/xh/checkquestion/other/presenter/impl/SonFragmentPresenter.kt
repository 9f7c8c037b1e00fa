/*
 * Maps a question type id to its display name using two parallel string-array resources.
 */
package com.xh.checkquestion.other.presenter.impl

import android.app.Activity

import com.xh.checkquestion.R
import com.xh.checkquestion.other.presenter.ISonFragmentPresenter
import com.xh.checkquestion.other.ui.ISonFragment
import com.xh.xhcore.common.base.XhBasePresenter

class SonFragmentPresenter: XhBasePresenter<ISonFragment>(), ISonFragmentPresenter {
    private var ids: List<String>? = null
    private var qustions: Array<String>? = null
    fun getName(id: String, activity: Activity): String {
        // Both arrays are read once, on the first call, and reused afterwards.
        if (qustions == null) {
            ids = activity.resources.getStringArray(R.array.qustion_ids).asList()
            qustions = activity.resources.getStringArray(R.array.qustions)
        }

        val index = ids!!.indexOf(id)
        // An id not present in the ids array falls back to a fixed unknown-type label instead of
        // failing.
        if (-1 == index) {
            return "未知题型"
        } else {
            return qustions!![index]
        }
    }
}
