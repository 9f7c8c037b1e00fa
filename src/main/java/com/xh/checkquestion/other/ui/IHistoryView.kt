/*
 * View contract that is handed a list of CoachResponse.CoachBean items to show.
 */
package com.xh.checkquestion.other.ui

import com.xh.checkquestion.bean.CoachResponse
import com.xh.xhcore.common.base.IBaseView

interface IHistoryView : IBaseView {

    /**
     * 设置数据
     * @param coachBeans
     */
    fun setDatas(coachBeans: List<CoachResponse.CoachBean>)
}
