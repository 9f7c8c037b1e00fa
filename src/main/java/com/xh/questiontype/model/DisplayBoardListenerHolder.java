/*
 * A mutable slot for one display-board listener: whoever holds it sees the listener set most
 * recently, and getListener returns null until one is set.
 */
package com.xh.questiontype.model;

import com.xh.questiontype.QTQuestionView;

/**
 * 展板监听的持有者: 场景创建时就把它交给各个作答布局, 监听可以之后再设置, 点击时才读取
 */
public class DisplayBoardListenerHolder {

    private QTQuestionView.IQTDisplayBoardListener mListener;

    public QTQuestionView.IQTDisplayBoardListener getListener() {
        return mListener;
    }

    public void setListener(QTQuestionView.IQTDisplayBoardListener listener) {
        mListener = listener;
    }
}
