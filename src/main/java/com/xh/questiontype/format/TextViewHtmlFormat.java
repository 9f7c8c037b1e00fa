/*
 * Static entry points for text-view display: student replies are encoded here, while answer
 * content and section grading are passed to QTQuestionFormat unchanged.
 */
package com.xh.questiontype.format;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTResultEntity;

/**
 * 文本控件展示用的 Html 格式化: 学生答案、标准答案与断句题的批改结果
 */
public class TextViewHtmlFormat {

    /**
     * 学生答案按原文展示, Html 特殊字符转义
     */
    public static String formatStuReply(String stuReply) {
        // Null and empty both give an empty string; htmlEncode leaves spaces alone, so a run of
        // spaces collapses when the Html is rendered.
        return TextUtils.isEmpty(stuReply) ? "" : TextUtils.htmlEncode(stuReply);
    }

    /**
     * 断句题批改结果
     *
     * @see QTQuestionFormat#formatSectionSceneHtml(SparseArray, QTQuestion)
     */
    public static String formatSectionSceneHtml(@NonNull SparseArray<QTResultEntity> resultData, @NonNull QTQuestion qtQuestion) {
        return QTQuestionFormat.formatSectionSceneHtml(resultData, qtQuestion);
    }

    /**
     * 格式化答案内容
     *
     * @see QTQuestionFormat#formatAnswerContent(String)
     */
    public static String formatAnswerContent(String answerContent) {
        return QTQuestionFormat.formatAnswerContent(answerContent);
    }
}
