/*
 * Question id list request; defaults ask for son questions and urls but not new question ids.
 */
package com.xh.checkquestion.bean

import java.io.Serializable

class QuestionIdListRequest : Serializable {
    var needSonQuestion = true
    var needUrl = true
    var needNewQuestionId = false
    var fields=""
    var questionIdList = arrayListOf<String>()

    companion object {
        private const val serialVersionUID = 1L
    }
}
