/*
 * Paged response whose list Gson reads from the myCoachResponseDTOList key; each CoachBean holds
 * one book's counts, progress values and publish status.
 */
package com.xh.checkquestion.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CoachResponse : Serializable {
    var totalPage = 0
    var totalCount = 0

    @SerializedName("myCoachResponseDTOList")
    var coachBeanList: List<CoachBean> = ArrayList()

    class CoachBean : Serializable {
        var bookId = ""
        var bookName = ""
        var totalCount = 0
        var proofProgress = 0
        var inputProgress = 0
        var publishStatus = 0 //  书籍发布状态：0 准备中，1 发布中，2 已发布
        var userWaitProofCount = 0
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
