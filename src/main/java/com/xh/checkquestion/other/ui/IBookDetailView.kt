/*
 * View contract for a catalog screen: it receives a list of ProofCoachCatalogsBean or a failure,
 * then point toggles and single-item, data or adapter refresh calls.
 */
package com.xh.checkquestion.other.ui

import com.xh.checkquestion.bean.ProofCoachCatalogsBean
import com.xh.xhcore.common.base.IBaseView

interface IBookDetailView : IBaseView {
    /**
     * 加载数据
     */
    fun loadData(data: List<ProofCoachCatalogsBean>)

    /**
     * 数据加载失败
     */
    fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String, uploadInfo: String?)

    fun showPoint(show: Boolean)

    fun notifyItem(position: Int, check: Boolean)

    fun notifyChange()

    fun adapterChange()
}
