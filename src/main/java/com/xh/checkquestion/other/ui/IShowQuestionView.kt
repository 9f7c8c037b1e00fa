package com.xh.checkquestion.other.ui

import com.xh.checkquestion.bean.QuestionBean
import com.xh.xhcore.common.base.IBaseView

interface IShowQuestionView : IBaseView {

    /**
     * 更新界面状态
     * @param state
     * @param tag
     */
    fun updateProofStatusView(state: Int, wrongType: String, tag: Int)

    fun playLocalFile(filePath: String)

    /**
     * 加载数据
     * @param data 题
     */
    fun loadData(data: List<QuestionBean>)

    /**
     * 加载失败
     * @param errorCode
     * @param tipInfo
     */
    fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String?, uploadInfo: String?)

    val questionIds: List<String>

    /**
     * The default body is empty, so implementers that do not track ids need not override it.
     */
    fun addId(id: String) {}
}
