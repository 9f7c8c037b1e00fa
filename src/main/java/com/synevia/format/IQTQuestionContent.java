package com.synevia.format;

import java.util.List;

/**
 * 题目内容:题干、系统题型和正确答案列表
 */
public interface IQTQuestionContent {

    /**
     * @return 题干内容(Html)
     */
    String getStemContent();

    /**
     * @return 系统题型,见{@link QTQuestionCons.QuestionType}
     */
    int getQuestionSystemType();

    /**
     * @return 正确答案列表
     */
    List<? extends IQTQuestionAnswer> getAnswerFileList();
}
