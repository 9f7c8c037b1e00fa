/*
 * Declares the model that loads a sample question and stores and reads the cached text-size type
 * as an Int.
 */
package com.xh.checkquestion.model

import android.app.Activity

import com.xh.questiontype.bean.QTQuestion

interface IQuestionViewTextSizeSettingModel{

    fun getSampleQuestion(activity: Activity): QTQuestion?

    fun saveQuestionViewTextSize(textSize: Int)

    fun getCachedQuestionViewTextSizeType(): Int
}
