/*
 * View contract for an error-question list, given one QuestionResponse on success or an error code
 * with tip, append and upload text.
 */
package com.xh.checkquestion.other.ui

import com.xh.checkquestion.bean.QuestionResponse
import com.xh.xhcore.common.base.IBaseView

interface IErrorQuestionListView : IBaseView {
    /**
     * 加载数据
     * @param response
     */
    fun loadData(response: QuestionResponse)

    /**
     * 加载失败
     *
     * @param errorCode
     * @param tipInfo
     */
    fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String?, uploadInfo: String?)
}
