// Stand-in for com.xh.xhcore.common.util.JsonUtil of the maker's core library (xhcore): JSON through Gson.
package com.xh.xhcore.common.util;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    /** null or empty JSON gives null. */
    public static <T> T parseObject(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
