package com.synevia.format;

/**
 * 题目实体
 */
public interface IQTQuestionEntity {

    /**
     * @return 题目内容
     */
    IQTQuestionContent getQuestionContent();
}
