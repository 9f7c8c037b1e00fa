package com.xh.questiontype.core;

import android.widget.TextView;

/**
 * 题干中可输入的小空。XHTextEditView 把输入法的输入交给当前获取焦点的小空。
 */
public interface InputSpanListener {

    /**
     * @param focus 是否获取焦点(显示光标)
     * @param x     点击位置相对小空左侧的横坐标, -1 表示不改变光标位置
     */
    void setFocus(boolean focus, int x);

    /**
     * @return 小空接受了输入时为 true
     */
    boolean commitText(TextView view, String text);

    boolean setComposingText(TextView view, String text);

    void finishComposingText();

    void delChar();

    void forwardDelChar();

    void dpadLeft();

    void dpadRight();

    /**
     * @return 答案内容类型, 见 QTQuestionCons.AnswerContentType
     */
    int getContentType();

    /**
     * @return 键盘类型, -1 为按输入方式默认
     */
    int getKeyboardType();

    String getText();

    int getIndex();
}
