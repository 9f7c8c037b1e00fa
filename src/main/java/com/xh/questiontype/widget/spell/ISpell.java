/*
 * The contract a spelling input cell implements: callers make it editable or unfocusable, fill in
 * answers with result or statistics data, and register an ITextChange listener.
 */
package com.xh.questiontype.widget.spell;

import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;

/**
 * 拼写格(拼音格或汉字格)作为输入时的操作
 */
public interface ISpell {

    /**
     * 设为可输入的格子
     */
    void showBack();

    void setCheckAnswer(String answer, QTResultEntity resultInfo);

    void setAnswer(String answer);

    void setAnswer(String answer, QTStatisticsEntity statisticsEntity);

    /**
     * 不可获取焦点
     */
    void disRequest();

    void setTextChange(ITextChange textChange);

    void setInput(int input);

    void refreshProofread(int type);

    void setSelected(boolean isFocus, boolean isFinish);
}
