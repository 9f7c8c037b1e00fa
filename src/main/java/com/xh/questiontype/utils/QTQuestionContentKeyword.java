/*
 * A process-wide holder for one keyword string: callers set it, and later read it through the
 * single eagerly created instance.
 */
package com.xh.questiontype.utils;

/**
 * 题库场景中要在题干里突出显示的关键字
 */
public class QTQuestionContentKeyword {

    private static final QTQuestionContentKeyword sInstance = new QTQuestionContentKeyword();

    /**
     * Null until setKeyword is called.
     */
    private String mKeyword;

    private QTQuestionContentKeyword() {
    }

    public static QTQuestionContentKeyword getInstance() {
        return sInstance;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }
}
