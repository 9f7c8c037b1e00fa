/*
 * Callback run when the user taps a stem image that failed to load, to load it again.
 */
package com.xh.questiontype.core;

/**
 * 题干图片加载失败后，点击重新加载
 */
public interface IStemImgReLoadListener {

    void onReLoad();
}
