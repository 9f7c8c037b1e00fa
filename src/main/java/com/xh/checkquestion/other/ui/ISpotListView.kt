/*
 * View contract fed a QuestionResponse or a failure with error details, plus a list of id strings
 * passed in through notify.
 */
package com.xh.checkquestion.other.ui

import com.xh.checkquestion.bean.QuestionResponse
import com.xh.xhcore.common.base.IBaseView

interface ISpotListView : IBaseView {
    fun loadData(response: QuestionResponse)

    /**
     * 加载失败
     *
     * @param errorCode
     * @param tipInfo
     */
    fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String?, uploadInfo: String?)

    fun notify(ids: List<String>)
}
