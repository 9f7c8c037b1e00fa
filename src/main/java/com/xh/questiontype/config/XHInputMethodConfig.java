/*
 * Holds process-wide input method settings in one lazily created instance: the number of candidate
 * words, which starts at six and is only read here, and an optional interceptor that decides the
 * keyboard type for keyboard-typed text answers.
 */
package com.xh.questiontype.config;

import android.view.inputmethod.EditorInfo;

/**
 * 输入法配置: 候选词个数和键盘类型的拦截
 */
public class XHInputMethodConfig {

    /**
     * 字词听写默认的候选词个数
     */
    private static final int DEF_CANDIDATE_WORDS_SIZE = 6;

    private static XHInputMethodConfig sInstance;

    private int mCandidateWordsSize = DEF_CANDIDATE_WORDS_SIZE;

    private Interceptor mInterceptor;

    private XHInputMethodConfig() {
    }

    /**
     * The lock makes the null check and the creation one step, so concurrent first calls share a
     * single instance.
     */
    public static synchronized XHInputMethodConfig getInstance() {
        if (sInstance == null) {
            sInstance = new XHInputMethodConfig();
        }
        return sInstance;
    }

    public int getCandidateWordsSize() {
        return mCandidateWordsSize;
    }

    /**
     * 未设置时为 null, 由 InputMethodUtils 按默认规则选择键盘
     */
    public Interceptor getInterceptor() {
        return mInterceptor;
    }

    /**
     * 键盘输入的文本答案由拦截者决定键盘类型
     */
    public interface Interceptor {
        void onInterceptKeyboardType(EditorInfo editorInfo, int defKeyboardType, int keyboardType);
    }
}
