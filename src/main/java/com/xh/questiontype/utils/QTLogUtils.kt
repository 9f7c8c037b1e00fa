/*
 * Gives this module its own logging entry points for the levels v, d, i, w and e, and each one
 * forwards its arguments unchanged to the LogUtils method of the same name and shape. Each level
 * has four overloads: throwable only, message only, tag with throwable, and tag with message plus
 * an optional throwable.
 */
package com.xh.questiontype.utils

import com.xh.xhcore.common.http.strategy.LogUtils

/**
 *
 * 类说明: QuestionType Log 输出，实现原理均为 [LogUtils] 中的内容，提供本 Module 的分类输出
 */
class QTLogUtils {
    companion object {

        fun v(tr: Throwable?) {
            LogUtils.v(tr)
        }

        @JvmStatic
        fun v(msg: String?) {
            LogUtils.v(msg)
        }

        /**
         * The default for tag can be used only when tr is passed by name, because tr has no
         * default.
         */
        @JvmStatic
        fun v(tag: String? = "", tr: Throwable?) {
            LogUtils.v(tag, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun v(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.v(tag, msg, tr)
        }

        @JvmStatic
        fun d(tr: Throwable?) {
            LogUtils.d(tr)
        }

        @JvmStatic
        fun d(msg: String?) {
            LogUtils.d(msg)
        }

        @JvmStatic
        fun d(tag: String? = "", tr: Throwable?) {
            LogUtils.d(tag, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun d(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.d(tag, msg, tr)
        }

        @JvmStatic
        fun i(tr: Throwable?) {
            LogUtils.i(tr)
        }

        @JvmStatic
        fun i(msg: String?) {
            LogUtils.i(msg)
        }

        @JvmStatic
        fun i(tag: String? = "", tr: Throwable?) {
            LogUtils.i(tag, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun i(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.i(tag, msg, tr)
        }

        @JvmStatic
        fun w(tr: Throwable?) {
            LogUtils.w(tr)
        }

        @JvmStatic
        fun w(msg: String?) {
            LogUtils.w(msg)
        }

        @JvmStatic
        fun w(tag: String? = "", tr: Throwable?) {
            LogUtils.w(tag, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun w(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.w(tag, msg, tr)
        }

        /**
         * GlideUtils logs its load failures through the tag-and-message form of e.
         */
        @JvmStatic
        fun e(tr: Throwable?) {
            LogUtils.e(tr)
        }

        @JvmStatic
        fun e(msg: String?) {
            LogUtils.e(msg)
        }

        @JvmStatic
        fun e(tag: String? = "", tr: Throwable?) {
            LogUtils.e(tag, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun e(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.e(tag, msg, tr)
        }

    }
}
