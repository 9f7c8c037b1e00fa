package com.xh.questiontype.old;

import com.xh.questiontype.format.QTQuestionFormat;

/**
 * 旧样式的文本 Html 格式化
 */
public class TextViewHtmlFormatOld {

    /**
     * 格式化答案内容
     *
     * @see QTQuestionFormat#formatAnswerContent(String)
     */
    public static String formatAnswerContent(String answerContent) {
        return QTQuestionFormat.formatAnswerContent(answerContent);
    }
}
