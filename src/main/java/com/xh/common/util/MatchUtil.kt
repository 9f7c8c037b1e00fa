/*
 * Finds the first match of a regex in a string and records its start and end offsets in a
 * QTMatchResult.
 */
package com.xh.common.util

import com.xh.questiontype.format.QTMatchResult
import java.util.regex.Pattern

object MatchUtil {

    val ANSWER_START = "<answer>"
    val ANSWER_END = "</answer>"
    val UNDERLINE_START = "<span style=\"text-decoration:underline\">"
    val UNDERLINE_END = "</span>"

    /**
     * 获取匹配结果
     *
     * @param content 原始结果
     * @param pattern 匹配模式
     * @return 第一次匹配的起止位置
     */
    fun getResult(content: String, pattern: Pattern): QTMatchResult {
        val result = QTMatchResult()
        val m = pattern.matcher(content)
        // When nothing matches, the result is returned as constructed, with no offsets set.
        if (m.find()) {
            result.setStart(m.start())
            result.setEnd(m.end())
        }
        return result
    }
}
