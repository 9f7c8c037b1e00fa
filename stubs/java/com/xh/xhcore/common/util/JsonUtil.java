// Stand-in for com.xh.xhcore.common.util.JsonUtil of the maker's core library (xhcore): JSON through Gson.
// A SparseArray is written as an object from key to value, {"0":{...},"1":{...}}, the form the
// app's SparseArrayTypeAdapter reads back (plain Gson would dump its private fields).
package com.xh.xhcore.common.util;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;

public class JsonUtil {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(SparseArray.class, (JsonSerializer<SparseArray<?>>) (array, type, context) -> {
                JsonObject map = new JsonObject();
                for (int i = 0; i < array.size(); i++) map.add(String.valueOf(array.keyAt(i)), context.serialize(array.valueAt(i)));
                return map;
            })
            .create();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    /** null or empty JSON gives null. */
    public static <T> T parseObject(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
