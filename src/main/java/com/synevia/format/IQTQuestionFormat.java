package com.synevia.format;

/**
 * 题目数据格式化:校验题目数据并提供处理后的题干
 */
public interface IQTQuestionFormat<Q extends IQTQuestion> {

    /**
     * 校验并处理题目数据
     *
     * @param question 题目数据源
     */
    void formatQuestion(Q question) throws Exception;

    /**
     * @return 处理后的题干内容
     */
    CharSequence getFormatStemContent();
}
