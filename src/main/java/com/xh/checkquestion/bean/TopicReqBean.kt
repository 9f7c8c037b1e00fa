/*
 * Serializable request with type defaulting to 1, catalog and question ids, info url and user id.
 */
package com.xh.checkquestion.bean

import java.io.Serializable

class TopicReqBean : Serializable {
    var type = 1
    var catalogId = ""
    var questionId = ""
    var infoUrl = ""
    var userId = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
