/*
 * Groups the integer codes used as request parameters into nested interfaces whose companion
 * objects hold the values, so callers read them as, for example,
 * RequestParameters.ProofStatus.WAIT. The values are plain vals rather than compile-time
 * constants.
 */
package com.xh.checkquestion.http

/**
 * 请求参数
 *
 */

interface RequestParameters {

    /**
     * The four error categories are numbered 1 to 4, in the order declared.
     */
    interface WrongReasonType {
        companion object {
            /** 题干显示错误 */
            val STEM_SHOW_WRONG = 1

            /** 参考答案显示错误 */
            val ANSWER_SHOW_WRONG = 2

            /** 参考答案错误 */
            val ANSWER_WRONG = 3
            /** 录入问题 */
            val INPUT_WRONG = 4
        }
    }

    /** 批改等级*/
    interface ProofResultType {
        companion object {
            /** 正确 */
            val PASS = 1

            /** 错误 */
            val ERROR = 2
        }
    }
    interface ProofStatus {
        companion object {
            /**
             * 全部
             */
            val ALL = 1
            /** 待批改 */
            val WAIT = 2

        }

    }

    /**
     * DEFAULT and CREATE_TIME share the value 1, so once a request carries 1 the two can't be told
     * apart.
     */
    interface OrderType {
        companion object {
            /**
             * 按题型
             */
            val QUESTION_TYPE = 0
            /** 默认排序 */
            val DEFAULT = 1
            /**
             * 按创建时间
             */
            val CREATE_TIME = 1
            /** 按修改时间 */
            val MODIFY_TIME = 2

        }

    }
}
