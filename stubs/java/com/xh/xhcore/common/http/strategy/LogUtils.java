// Stand-in for com.xh.xhcore.common.http.strategy.LogUtils of the maker's core library (xhcore):
// each level in the 1-, 2- and 3-argument forms its callers use, on android.util.Log.
package com.xh.xhcore.common.http.strategy;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    /** The real library skips registered wrapper classes when it looks up the caller; no-op here. */
    public static void registerLogClass(String className) {
    }

    public static void v(Throwable tr) { Log.v(TAG, "", tr); }
    public static void v(String msg) { Log.v(TAG, String.valueOf(msg)); }
    public static void v(String tag, Throwable tr) { Log.v(tag(tag), "", tr); }
    public static void v(String tag, String msg) { Log.v(tag(tag), String.valueOf(msg)); }
    public static void v(String tag, String msg, Throwable tr) { Log.v(tag(tag), String.valueOf(msg), tr); }

    public static void d(Throwable tr) { Log.d(TAG, "", tr); }
    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void d(String tag, Throwable tr) { Log.d(tag(tag), "", tr); }
    public static void d(String tag, String msg, Throwable tr) { Log.d(tag(tag), String.valueOf(msg), tr); }

    public static void i(Throwable tr) { Log.i(TAG, "", tr); }
    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void i(String tag, Throwable tr) { Log.i(tag(tag), "", tr); }
    public static void i(String tag, String msg) { Log.i(tag(tag), String.valueOf(msg)); }
    public static void i(String tag, String msg, Throwable tr) { Log.i(tag(tag), String.valueOf(msg), tr); }

    public static void w(Throwable tr) { Log.w(TAG, "", tr); }
    public static void w(String msg) { Log.w(TAG, String.valueOf(msg)); }
    public static void w(String tag, Throwable tr) { Log.w(tag(tag), "", tr); }
    public static void w(String tag, String msg, Throwable tr) { Log.w(tag(tag), String.valueOf(msg), tr); }

    public static void e(Throwable tr) { Log.e(TAG, "", tr); }
    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void e(String tag, Throwable tr) { Log.e(tag(tag), "", tr); }
    public static void e(String tag, String msg, Throwable tr) { Log.e(tag(tag), String.valueOf(msg), tr); }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? TAG : tag;
    }
}
