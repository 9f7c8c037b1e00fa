package com.xh.common.constants

import com.xh.common.base.XHApplication

object CodeConst {
    val BOOK_ID = "BOOK_ID"
    val CATALOG_ID = "CATALOG_ID"
    val TOTAL_COUNT = "TOTAL_COUNT"
    val PROOF_STATUS = "PROOF_STATUS"
    val EDIT_STATUS = "EDIT_STATUS"
    /**
     * Computed once, when CodeConst is first used, so XHApplication.getXHApplication().m must already
     * be set by then. Later changes to it are not picked up.
     */
    val TOPIC_SUFFIX = XHApplication.getXHApplication().m + "_topic"
    val SETTING_TEXT_SIZE = "setting_text_size"
    val CODE_UPLOAD_SUCCESS = 107000000
    val FILE_DIR = "/sdcard/xuehai/download/cache/cwp"


    /**
     * 式样编辑完状态
     */
    interface PublishStatus {
        /**
         * The stages are numbered in the order they happen, from 1 (recorded) to 5 (published).
         */
        companion object {
            // 学生提供题库
            val RECORDED = 1
            // 预校样：第1遍
            val PRE_PROOF = 2
            // 校样中：第2遍
            val PROOFING = 3
            // 已校样：第3遍
            val PROOFED = 4
            // 教材已发布
            val PUBLISHED = 5
        }
    }

    /**
     * 校样状态
     */
    interface ProofType {
        companion object {
            // 待校样
            val WAITING = 0
            // 校样通过
            val PASS = 1
            // 校样不通过
            val FAILED = 2
            // 校样不查看
            val NO_CANCEL = 3
        }
    }

    interface SettingTextSize {
        companion object {
            @JvmField
            val TEXT_SIZE_NORMAL = 19
            @JvmField
            val TEXT_SIZE_BIG = 23
            @JvmField
            val TEXT_SIZE_BIGGEST = 26
        }
    }
}
