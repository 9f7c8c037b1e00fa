/*
 * Paged response with total page and count; Gson fills questionBeanList from the
 * proofQuestionsResponseList key, defaulting to an empty list.
 */
package com.xh.checkquestion.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class QuestionResponse : Serializable {
    var totalPage = 0
    var totalCount = 0

    @SerializedName("proofQuestionsResponseList")
    var questionBeanList: List<QuestionBean> = ArrayList()

    companion object {
        private const val serialVersionUID = 1L

    }
}
