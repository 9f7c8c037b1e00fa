/*
 * View contract for spot checks: it receives catalog beans or a failure, then check-state updates
 * for one position, data-change notices and an adapter-change notice.
 */
package com.xh.checkquestion.other.ui

import com.xh.checkquestion.bean.ProofCoachCatalogsBean
import com.xh.xhcore.common.base.IBaseView

interface ISpotCheckView : IBaseView {

    fun loadData(data: List<ProofCoachCatalogsBean>)

    /**
     * 数据加载失败
     */
    fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String, uploadInfo: String?)

    /**
     * 状态变化
     * @param position
     * @param check
     */
    fun notifyItem(position: Int, check: Boolean)

    /**
     * 数据变化
     */
    fun notifyChange()

    fun adapterChange()
}
