/*
 * Shows history from a coach list that arrives serialized in a Bundle. init returns early when the
 * view or the bundle is missing.
 */
package com.xh.checkquestion.other.presenter.impl

import android.os.Bundle
import com.xh.checkquestion.bean.CoachResponse
import com.xh.checkquestion.other.presenter.IHistoryPresenter
import com.xh.checkquestion.other.ui.IHistoryView
import com.xh.common.constants.Params
import com.xh.xhcore.common.base.XhBasePresenter

class HistoryPresenter : XhBasePresenter<IHistoryView>(), IHistoryPresenter {

    private lateinit var coachBeans: MutableList<CoachResponse.CoachBean>

    override fun init(bundle: Bundle?) {
        if (null == mView || null == bundle) return

        @Suppress("UNCHECKED_CAST")
        coachBeans = bundle.getSerializable(Params.BEANS) as MutableList<CoachResponse.CoachBean>
        mView?.setDatas(coachBeans)
    }
}
