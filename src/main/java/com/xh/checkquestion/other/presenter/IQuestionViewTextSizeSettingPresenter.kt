/*
 * Presenter contract for the question text size setting: it initialises, reacts to a chosen size
 * type, saves it and loads an example question.
 */
package com.xh.checkquestion.other.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface IQuestionViewTextSizeSettingPresenter : IBasePresenter {
    fun init()

    /**
     * 根据选择的题干的字体大小更新相应字体的示例文本
     * @param textSizeType 所选择的字体类型
     */
    fun onTextSizeChanged(textSizeType: Int)

    fun saveQuestionViewTextsize()

    fun getQuestionExample()
}
