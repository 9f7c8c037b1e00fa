/*
 * Reads the "sup" and "sub" string fields of a chemistry-formula JSON object; both getters share
 * getJsonValue, which turns a parse failure into "" after printing the stack trace.
 */
package com.xh.questiontype.utils;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:  化学式的json解析类  <br>
 */
public class QTSpellJsonUtils {

    /**
     * 获取上角标内容
     *
     * @param str
     * @return
     */
    @NonNull
    public static String getSup(String str) {
        return getJsonValue(str, "sup");
    }

    /**
     * 获取下角标内容
     *
     * @param str
     * @return
     */
    @NonNull
    public static String getSub(String str) {
        return getJsonValue(str, "sub");
    }

    private static String getJsonValue(String jsonFromData, String key) {
        try {
            JSONObject jsonObject = new JSONObject(jsonFromData);
            // optString yields "" when the key is absent.
            return jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
