/*
 * A match result that starts as unmatched, with both positions at -1, until a matcher sets them.
 */
package com.xh.questiontype.format;

import com.synevia.format.impl.QTQuestionFormatBase;

/**
 * 一次匹配的起止位置 (QTQuestionFormatBase.QTMatchResult), 未匹配时均为 -1: 调用方以 start >= 0 判断是否匹配
 */
public class QTMatchResult extends QTQuestionFormatBase.QTMatchResult {

    public QTMatchResult() {
        setStart(-1);
        setEnd(-1);
    }
}
