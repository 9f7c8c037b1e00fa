/*
 * A callback that receives a spelling cell's text each time it changes.
 */
package com.xh.questiontype.widget.spell;

/**
 * 拼写格中的内容变化
 */
public interface ITextChange {

    void onTextChanged(String text);
}
