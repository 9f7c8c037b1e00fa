/*
 * Serializable page of question id strings with total page and total count.
 */
package com.xh.checkquestion.bean

import java.io.Serializable

class EQuestionResponese : Serializable {
    var questionIdList = arrayListOf<String>()
    var totalPage = 0
    var totalCount = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
