/*
 * View contract for a question list: it receives a QuestionResponse or a failure, and separately
 * an integer count for its waiting-count display.
 */
package com.xh.checkquestion.other.ui

import com.xh.checkquestion.bean.QuestionResponse
import com.xh.xhcore.common.base.IBaseView

interface IQuestionListView : IBaseView {

    /**
     * 重新加载数据
     */
    fun loadData(response: QuestionResponse)

    /**
     * 加载失败
     *
     * @param errorCode
     * @param tipInfo
     */
    fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String?, uploadInfo: String?)

    fun updateWaitCountView(count: Int)
}
