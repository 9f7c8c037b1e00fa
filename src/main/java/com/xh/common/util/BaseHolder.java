package com.xh.common.util;

/**
 * Hands data from one screen to the next (a question list to ShowQuestionActivity and back, the
 * questions and answers to StudentActivity). Java, so that Kotlin can reach it both as
 * BaseHolder.instance.data and as BaseHolder.getInstance().getData()/setData(...), as its callers do.
 */
public class BaseHolder {

    public static final BaseHolder instance = new BaseHolder();

    private Object data;

    private Object data1;

    public static BaseHolder getInstance() {
        return instance;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData1() {
        return data1;
    }

    public void setData1(Object data1) {
        this.data1 = data1;
    }
}
