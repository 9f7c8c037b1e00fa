/*
 * Stand-in for com.xh.xhcore.common.util.XHStringUtil from the maker's core library (xhcore), which
 * is not available here. Only the members the code in the build calls.
 */
package com.xh.xhcore.common.util;

public class XHStringUtil {

    /** Null-safe: null and "" are empty. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
