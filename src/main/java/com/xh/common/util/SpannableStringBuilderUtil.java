/*
 * Builds styled text by wrapping a plain string in a SpannableStringBuilder and attaching a color,
 * size or underline span. The span covers a key's range, found by first occurrence except in
 * createLastIndex, or covers given offsets. Each method stands alone and returns a new builder,
 * except the overload that styles one passed in. Spans use SPAN_INCLUSIVE_EXCLUSIVE, so text later
 * inserted at a span's start takes the style and text at its end does not.
 */
package com.xh.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

/**
 * 富文本帮助类
 */

public class SpannableStringBuilderUtil {
    /**
     * 特定文字颜色
     *
     * @param keyString    关键字
     * @param originString 原始字符串
     * @param span         ForegroundColorSpan字符style
     * @return 富文本
     */
    public static SpannableStringBuilder create(String keyString, String originString, ForegroundColorSpan span) {
        // A key absent from originString gives start -1, which setSpan rejects with an exception
        // that this method does not catch.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(originString);
        stringBuilder.setSpan(span, originString.indexOf(keyString), originString.indexOf(keyString) + keyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * 特定文字颜色
     *
     * @param startIndex    起始位置
     * @param endIndex      终点位置
     * @param originString 原始字符串
     * @param span         ForegroundColorSpan字符style
     * @return 富文本
     */
    public static SpannableStringBuilder create(String originString, int startIndex, int endIndex, ForegroundColorSpan span) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(originString);
        // Offsets are used as given; end is exclusive, so 0 and 3 style the first three
        // characters.
        stringBuilder.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * 特定文字颜色
     *
     * @param keyString    关键字
     * @param originString 原始字符串
     * @return 富文本
     */
    public static SpannableStringBuilder create(String keyString, String originString, int colorId) {
        // ForegroundColorSpan takes a packed color value, so colorId must already be a color, not
        // a resource reference.
        return create(keyString, originString, new ForegroundColorSpan(colorId));
    }

    /**
     * 特定文字颜色 最后一个关键字
     *
     * @param keyString    关键字
     * @param originString 原始字符串
     * @param span         ForegroundColorSpan字符style
     * @return 富文本
     */
    public static SpannableStringBuilder createLastIndex(String keyString, String originString, ForegroundColorSpan span) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(originString);
        // lastIndexOf picks the final match: key ab in abxab styles offsets 3 to 5.
        stringBuilder.setSpan(span, originString.lastIndexOf(keyString), originString.lastIndexOf(keyString) + keyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * 特定文字颜色
     *
     * @param keyString                关键字
     * @param originString             原始字符串
     * @param span                     ForegroundColorSpan字符style
     * @param spannableStringBuilder 原富文本
     * @return 富文本
     */
    public static SpannableStringBuilder create(String keyString, String originString, ForegroundColorSpan span, SpannableStringBuilder spannableStringBuilder) {
        // Offsets are found in originString but set on spannableStringBuilder, so both must hold
        // the same text at those positions. The builder is changed in place and returned.
        spannableStringBuilder.setSpan(span, originString.indexOf(keyString), originString.indexOf(keyString) + keyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 特定文字字体大小
     *
     * @param keyString    关键字
     * @param originString 原始字符串
     * @return 富文本
     */
    public static SpannableStringBuilder create(String keyString, String originString, AbsoluteSizeSpan span) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(originString);
        stringBuilder.setSpan(span, originString.indexOf(keyString), originString.indexOf(keyString) + keyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * 特定文字字体大小
     *
     * @param keyStrings    关键字
     * @param originString 原始字符串
     * @return 富文本
     */
    public static CharSequence create(String[] keyStrings, String originString, int size) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(originString);
        try {
            for (String keyString : keyStrings) {
                // Keys not present are skipped. For each present key only its first occurrence
                // gets the size, read as dip because of the true flag. An exception, such as from
                // a null array, is printed and the text is returned with whatever spans were
                // already set.
                if (originString.contains(keyString))
                    stringBuilder.setSpan(new AbsoluteSizeSpan(size, true), originString.indexOf(keyString), originString.indexOf(keyString) + keyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder;
    }

    public static SpannableStringBuilder createColorAndUnderline(String keyString, String originString, int colorId) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(originString);
        // Color and underline cover the same range, both taken from the first match.
        stringBuilder.setSpan(new ForegroundColorSpan(colorId), originString.indexOf(keyString), originString.indexOf(keyString) + keyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new UnderlineSpan(), originString.indexOf(keyString), originString.indexOf(keyString) + keyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    public static SpannableStringBuilder createUnderline(String ditem, String originString) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(originString);
        // A missing key makes setSpan throw here; the exception is caught and the text comes back
        // without an underline.
        try {
            stringBuilder.setSpan(new UnderlineSpan(), originString.indexOf(ditem), originString.indexOf(ditem) + ditem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder;
    }
}
