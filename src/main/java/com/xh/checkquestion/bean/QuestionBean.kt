package com.xh.checkquestion.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class QuestionBean : Serializable {
    var bookId = ""
    var catalogId = ""
    var questionId = ""
    var questionUserTypeName = ""
    var index = 0 // 列表下标

    /**
     * Gson reads this list from the key questionClientNewList.
     */
    @SerializedName("questionClientNewList")
    var questionClientList = ArrayList<QuestionProof>()
    var proofResultTypeName = ""
    var proofResultType = 0  // 用户审核选择结果 ( 0:选对, 1:做错, 2:跳过(暂无用,不创建审核结果), 3: 做错不扣除工作量, 4: 未掌握)
    /**
     * Codes are held as a String, so compare them as text, not numbers.
     */
    var wrongReasonType = ""  //错误原因类型 10:知识点不一致 11:年级不一致 12:模块分类不一致 13:题交不一致 14:题意不一致 15:他人答案不统一 16:题目重复上传 17:学科性质不一致
    var isRepeat = false
    var isDecrypt = true
    var sourceBookId = ""

    companion object {
        private const val serialVersionUID = 1L
    }

}
