/*
 * Presenter contract for proofing: it takes a list of QuestionBean to check and reports a local
 * count.
 */
package com.xh.checkquestion.other.presenter

import com.xh.checkquestion.bean.QuestionBean
import com.xh.xhcore.common.base.IBasePresenter

interface IProofPresenter : IBasePresenter {
    fun checkData(questionBeans: List<QuestionBean>)

    fun getLocalsNum(): Int
}
