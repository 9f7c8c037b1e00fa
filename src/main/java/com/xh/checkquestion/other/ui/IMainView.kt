package com.xh.checkquestion.other.ui

import com.xh.checkquestion.bean.CoachResponse
import com.xh.common.constants.EditState
import com.xh.xhcore.common.base.IBaseView

/**
 * Besides loading, implementations must update the layout when change gets an EditState.
 */
interface IMainView : IBaseView {

    /**
     * 加载数据
     * @param data
     */
    fun loadData(data: CoachResponse)

    /**
     * 加载数据失败
     * @param errorCode
     * @param tipInfo
     */
    fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String?, uploadInfo: String?)

    /**
     * 布局改变
     * @param state
     */
    fun change(state: EditState)
}
