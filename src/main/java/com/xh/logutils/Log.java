package com.xh.logutils;

/** Log tags and calls of the storage client. */
public class Log {
    public static final String XH_STORAGE_TAG = "XHStorage";

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
