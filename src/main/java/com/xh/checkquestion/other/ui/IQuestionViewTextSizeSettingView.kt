/*
 * View contract that is given a sample QTQuestion to show and an integer text size type to set up
 * its UI.
 */
package com.xh.checkquestion.other.ui

import com.xh.questiontype.bean.QTQuestion
import com.xh.xhcore.common.base.IBaseView

interface IQuestionViewTextSizeSettingView : IBaseView {

    /**
     * 分配数据
     * @param sampleQuestion
     */
    fun showQuestion(sampleQuestion: QTQuestion)

    /**
     * 初始化界面
     */
    fun initUI(textSizeType: Int)
}
