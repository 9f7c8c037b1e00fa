/*
 * Stateless string helpers: formatting with the default locale, stripping whitespace,
 * null-to-empty conversion, mapping T/F judge answers to Chinese labels, parsing "px" sizes, and
 * dropping a trailing ".0".
 */
package com.xh.questiontype.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述:  字符串操作工具类 <br>
 */
public class QTStringUtils {

    private QTStringUtils() {
        //no instance
    }

    /**
     * 格式化文本
     *
     * @param format
     * @param objects
     * @return
     */
    public static String format(String format, Object... objects) {
        return String.format(Locale.getDefault(), format, objects);
    }

    /**
     * 过滤空格、回车、换行符等
     *
     * @param str
     * @return
     */
    public static String removeBlank(String str) {
        String dest = "";
        if (str != null) {
            // PATTERN_STRING removes every whitespace run, so "a b\n c" becomes "abc"; null gives
            // "".
            Matcher mMatcher = PATTERN_STRING.matcher(str);
            dest = mMatcher.replaceAll("");
        }
        return dest;
    }

    /**
     * null替换为""
     *
     * @param value
     * @return
     */
    public static String replaceNull(String value) {
        if (value == null) {
            return "";
        }
        return value.trim();
    }

    public static String replaceJudgeAnswer(String panduan) {
        if (TextUtils.isEmpty(panduan)) {
            return "";
        }
        // Case-insensitive, so "t" and "T" both give 正确; any other value is returned unchanged.
        if ("F".equalsIgnoreCase(panduan)) {
            return "错误";
        } else if ("T".equalsIgnoreCase(panduan)) {
            return "正确";
        } else {
            return panduan;
        }
    }

    /**
     * 删除"px"单位的数据
     *
     * @param percentStr
     * @return
     */
    public static int getPxDimens(String percentStr) {
        String result = percentStr;
        // The px suffix is tested before trimming: "12px" gives 12, while "50%" reaches str2Int
        // unchanged and gives -1.
        if (!TextUtils.isEmpty(percentStr) && percentStr.endsWith("px")) {
            String trimmed = percentStr.trim();
            result = trimmed.substring(0, trimmed.indexOf("px"));
        }
        return str2Int(result);
    }

    public static int str2Int(String str) {
        // -1 is returned for null, empty or non-numeric input, since Integer.valueOf throws and
        // the exception is caught here.
        int myInt = -1;
        try {
            myInt = Integer.valueOf(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myInt;
    }

    private static final Pattern PATTERN_STRING = Pattern.compile("\\s*|\r|\n");

    /**
     * 格式化double类型的数据，如果数据末尾有 ".0" 省略
     *
     * @param doubleNum
     * @return
     */
    public static String formatToIntStr(double doubleNum) {
        return formatToIntStr(String.valueOf(doubleNum));
    }

    /**
     * 格式化double类型的数据，如果数据末尾有 ".0" 省略
     *
     * @param doubleNum
     * @return
     */
    public static String formatToIntStr(String doubleNum) {
        if (TextUtils.isEmpty(doubleNum)) {
            return "";
        }
        // String.valueOf(3.0) is "3.0", so 3.0 gives "3" while 2.5 stays "2.5".
        if (doubleNum.endsWith(".0")) {
            return doubleNum.substring(0, doubleNum.length() - ".0".length());
        } else {
            return doubleNum;
        }
    }
}
