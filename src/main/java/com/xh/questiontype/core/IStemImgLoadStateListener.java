package com.xh.questiontype.core;

/**
 * 题干图片加载状态监听
 */
public interface IStemImgLoadStateListener {

    /**
     * @param state 0 成功, 1 加载中, 2 失败
     */
    void onImgLoadStateChanged(int state);
}
