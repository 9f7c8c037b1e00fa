/*
 * Forwards formatting calls to one IQTQuestionFormat held by a lazily created, process-wide
 * singleton. The delegate passed at first creation is kept, and a null delegate becomes a new
 * QTQuestionFormatBase. Later getInstance arguments are ignored until release drops the singleton.
 */
package com.synevia.format.impl;

import com.synevia.format.IQTQuestion;
import com.synevia.format.IQTQuestionFormat;

public class QTQuestionFormatProxy implements IQTQuestionFormat {
    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile QTQuestionFormatProxy sInstance;
    private IQTQuestionFormat mDelegate;

    private QTQuestionFormatProxy(IQTQuestionFormat delegate) {
        mDelegate = delegate == null ? new QTQuestionFormatBase<>() : delegate;
    }

    static QTQuestionFormatProxy getInstance(IQTQuestionFormat delegate) {
        if (sInstance == null) {
            synchronized (QTQuestionFormatProxy.class) {
                if (sInstance == null) {
                    sInstance = new QTQuestionFormatProxy(delegate);
                }
            }

        }

        return sInstance;
    }

    static QTQuestionFormatProxy getDefault() {
        return sInstance == null ? getInstance(null) : sInstance;
    }

    @Override
    public void formatQuestion(IQTQuestion question) throws Exception {
        IQTQuestionFormat delegate = mDelegate;
        // mDelegate becomes null only through release, after which calls on the old instance do
        // nothing and getFormatStemContent returns an empty string.
        if (delegate != null) {
            delegate.formatQuestion(question);
        }
    }

    @Override
    public CharSequence getFormatStemContent() {
        IQTQuestionFormat delegate = mDelegate;
        return delegate != null ? delegate.getFormatStemContent() : "";
    }

    IQTQuestionFormat getDelegate() {
        return mDelegate;
    }

    void release() {
        if (sInstance != null) {
            sInstance.mDelegate = null;
            sInstance = null;
        }
    }
}
