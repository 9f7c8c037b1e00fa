// Stand-in for com.xh.xhcore.common.util.XHSPUtil of the maker's core library (xhcore):
// SharedPreferences of the application Context (XhBaseApplication.mContext).
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.xhcore.common.base.XhBaseApplication;

public class XHSPUtil {
    private static SharedPreferences sp() {
        return XhBaseApplication.mContext.getSharedPreferences("xhcore", Context.MODE_PRIVATE);
    }

    /** Integer values are stored as int, anything else as its string. */
    public static void put(String key, Object value) {
        if (value instanceof Integer) {
            sp().edit().putInt(key, (Integer) value).apply();
        } else {
            sp().edit().putString(key, value == null ? null : String.valueOf(value)).apply();
        }
    }

    /** Returns a value of the default's type (int for an Integer default, else String). */
    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp().getInt(key, (Integer) defaultValue);
        }
        return sp().getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }
}
