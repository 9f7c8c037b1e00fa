package com.synevia.format;

/**
 * 正确答案
 */
public interface IQTQuestionAnswer {

    /**
     * @return 输入方式,见{@link QTQuestionCons.InputType}
     */
    int getInputType();

    /**
     * @return 答案内容
     */
    String getAnswerContent();

    /**
     * @return 答案内容类型,见{@link QTQuestionCons.AnswerContentType}
     */
    int getAnswerContentType();

    /**
     * @return 标准分数
     */
    double getScore();
}
