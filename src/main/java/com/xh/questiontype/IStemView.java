/*
 * Contract for a view that shows the stem of a question of type Q in format F. It takes listeners
 * for stem images, load completion, clicks, long clicks, translation and bridge calls, loads stem
 * content, and is released when done.
 */
package com.xh.questiontype;

import android.support.annotation.NonNull;
import android.view.View;

import com.synevia.format.IQTQuestion;
import com.synevia.format.IQTQuestionFormat;
import com.xh.questiontype.core.IStemImgLoadStateListener;
import com.xh.questiontype.scene.i.IStemBridgeListener;

/**
 * 用于定义通用接口
 */

public interface IStemView<Q extends IQTQuestion, F extends IQTQuestionFormat> {

    void onHideKeyboard();

    void addStemBridge(IStemBridgeListener listener);

    void setOnStemViewLoadFinishedListener(QTQuestionView.IStemViewLoadFinishedListener listener);

    void setStemImgListener(QTQuestionView.IStemImgListener listener);

    /**
     * 设置加载状态监听
     */
    void setStemImgStateListener(IStemImgLoadStateListener stemImgLoadStateListener);

    void setClickTranslateListener(QTQuestionView.IClickTranslateListener listener);

    void release();

    void getQuestion();

    /**
     * 获取干净的题干内容（不包含用户答案，批改结果）
     */
    String getStemHtml();

    void load(String stem);

    /**
     * Declared to throw Exception, so callers must handle a failure from any implementation.
     */
    void setQuestion(@NonNull Q question, F format) throws Exception;

    void setQTOnLongClickListener(View.OnLongClickListener onLongClickListener);

    void setQtOnClickListener(QTQuestionView.IQTonClickListener qTonClickListener);

}
