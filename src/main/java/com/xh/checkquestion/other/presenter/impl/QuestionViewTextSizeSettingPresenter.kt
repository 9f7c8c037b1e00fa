/*
 * Drives the text-size settings screen by applying a chosen size level to a sample question and
 * showing it. init must run first, because onTextSizeChanged does nothing until init has loaded a
 * sample. A change only updates the preview; the level is persisted only by
 * saveQuestionViewTextsize, which also closes the screen. The view is cast to Activity, so it must
 * be one.
 */
package com.xh.checkquestion.other.presenter.impl

import android.app.Activity

import com.xh.checkquestion.model.IQuestionViewTextSizeSettingModel
import com.xh.checkquestion.model.impl.QuestionViewTextSizeSettingModel
import com.xh.checkquestion.other.presenter.IQuestionViewTextSizeSettingPresenter
import com.xh.checkquestion.other.ui.IQuestionViewTextSizeSettingView
import com.xh.common.util.TopicUtil
import com.xh.questiontype.bean.QTQuestion
import com.xh.xhcore.common.base.XhBasePresenter

class QuestionViewTextSizeSettingPresenter: XhBasePresenter<IQuestionViewTextSizeSettingView>(), IQuestionViewTextSizeSettingPresenter {
    private val mModel: IQuestionViewTextSizeSettingModel = QuestionViewTextSizeSettingModel()

    //当前设置的题目字号-1：超小字号，0：小字号，1：中等字号，2：大字号，3：超大字号
    private var currentTextSizeType = 0
    //当前演示的示例 赋值在初始化界面的方法中
    private var sampleQuestion: QTQuestion? = null
    /**
     * Loads the sample and the cached size level, then lets the view set up its controls for that
     * level.
     */
    override fun init() {
        mView?.let {
            sampleQuestion = mModel.getSampleQuestion(it as Activity)
            currentTextSizeType = mModel.getCachedQuestionViewTextSizeType()
            it.initUI(currentTextSizeType)
        }
    }

    override fun onTextSizeChanged(textSizeType: Int) {
        if(sampleQuestion == null) {
            return
        }

        mView?.let {
            currentTextSizeType = textSizeType
            // The returned array holds the text size at index 0, truncated to Int here, and the
            // image scale at index 1.
            val textSizeAndScale = TopicUtil.getTextAndImgSizeByType((it as Activity), currentTextSizeType)

            sampleQuestion!!.textSize = textSizeAndScale[0].toInt()
            sampleQuestion!!.imgScale = textSizeAndScale[1]
            (it as IQuestionViewTextSizeSettingView).showQuestion(sampleQuestion!!)
        }
    }

    /**
     * Saves the level last chosen in onTextSizeChanged, or the cached one if none was chosen, then
     * finishes the activity.
     */
    override fun saveQuestionViewTextsize() {
        mModel.saveQuestionViewTextSize(currentTextSizeType)
        mView?.let {
            (it as Activity).finish()
        }
    }

    /**
     * Reloads the sample and applies the current level without the null guard used in
     * onTextSizeChanged.
     */
    override fun getQuestionExample() {
        mView?.let {
            sampleQuestion = mModel.getSampleQuestion(it as Activity)
            val textSizeAndScale = TopicUtil.getTextAndImgSizeByType((it as Activity), currentTextSizeType)

            sampleQuestion!!.textSize = textSizeAndScale[0].toInt()
            sampleQuestion!!.imgScale = textSizeAndScale[1]
            (it as IQuestionViewTextSizeSettingView).showQuestion(sampleQuestion!!)
        }
    }

}
