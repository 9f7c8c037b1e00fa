/*
 * View contract that receives either one QuestionResponse or a failure with error code and tip
 * text.
 */
package com.xh.checkquestion.other.ui

import com.xh.checkquestion.bean.QuestionResponse
import com.xh.xhcore.common.base.IBaseView

interface ICheckView : IBaseView {

    fun loadData(response: QuestionResponse)

    /**
     * 数据加载失败
     */
    fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String?, uploadInfo: String?)
}
