/*
 * View contract taking a QuestionResponse on success, or a failure whose append text must be
 * non-null.
 */
package com.xh.checkquestion.other.ui

import com.xh.checkquestion.bean.QuestionResponse
import com.xh.xhcore.common.base.IBaseView

interface IProofView : IBaseView {
    /**
     * 数据加载失败
     */
    fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String, uploadInfo: String?)

    fun loadData(response: QuestionResponse)

}
