// Stand-in for com.xh.xhcore.common.util.XHLog of the maker's core library (xhcore): android.util.Log.
package com.xh.xhcore.common.util;

import android.util.Log;

public class XHLog {
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
