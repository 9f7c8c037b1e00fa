package com.xh.questiontype.scene.i;

/**
 * 题干视图与场景之间的桥梁
 */
public interface IStemBridgeListener {

    /**
     * 题干布局完成后的高度
     */
    void onStemHeightFinished(int height);

    /**
     * 题干中的小空被点击
     *
     * @param questionIndex 小题下标, -1 为当前题目
     * @param index         小空下标
     */
    void change(int questionIndex, int index);
}
