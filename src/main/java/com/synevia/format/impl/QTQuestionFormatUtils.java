/*
 * Static entry point for question formatting. Calls go to the proxy set by initProxy or, when
 * there is none, to the proxy's default singleton. IS_POWERFUL_FORMAT decides between the
 * validator path and the legacy checks inside QTQuestionFormatBase.formatQuestion.
 */
package com.synevia.format.impl;

import com.synevia.format.IQTQuestion;
import com.synevia.format.IQTQuestionFormat;
import com.synevia.format.base.XHBaseNodeVisitor;

import java.util.List;

import org.jsoup.Jsoup;

public class QTQuestionFormatUtils {

    /**
     * Read on each QTQuestionFormatBase.formatQuestion call, so changing it affects later calls.
     */
    public static boolean IS_POWERFUL_FORMAT = true;

    private static QTQuestionFormatProxy sProxy;


    public static void initProxy(IQTQuestionFormat delegate) {
        // The delegate takes effect only if no singleton exists yet; otherwise the existing proxy
        // is returned with its old delegate.
        sProxy = QTQuestionFormatProxy.getInstance(delegate);
    }

    public static void formatQuestion(IQTQuestion question) throws Exception {
        if (sProxy != null) {
            sProxy.formatQuestion(question);
        } else {
            QTQuestionFormatProxy.getDefault().formatQuestion(question);
        }
    }

    public static CharSequence getFormatStemContent() {
        return sProxy != null ? sProxy.getFormatStemContent() : QTQuestionFormatProxy.getDefault().getFormatStemContent();
    }

    public static IQTQuestionFormat getDelegate() {
        return sProxy == null ? null : sProxy.getDelegate();
    }

    /**
     * Filters the body's child elements and their subtrees, not the body itself, so text placed
     * directly in the body is not visited.
     */
    public static void validateHtml(String content) {
        //Html校验:避免Html语法错误,导致客户端异常
        Jsoup.parseBodyFragment(content).body().children().filter(new XHBaseNodeVisitor());
    }


    public static void release() {
        // Without a proxy from initProxy, getDefault may first create the default singleton and
        // then release it straight away.
        QTQuestionFormatProxy proxy = sProxy != null ? sProxy : QTQuestionFormatProxy.getDefault();
        proxy.release();
        sProxy = null;
    }

    public static boolean isStrEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    public static boolean isListEmpty(List<?> list) {
        return (list == null || list.size() == 0);
    }
}
