/*
 * Classifies text one UTF-16 unit at a time with precompiled patterns. PATTERN_CHINESE accepts a
 * unit on its own. PATTERN_TWO_CHINESE marks a unit that must be paired with the next one. That
 * next unit is then checked by UD869, UD86D, UD86E, UD87E or OTHER, picked by the value of the
 * first unit. getFirstChines and chinesLength both walk the chars and keep the pending first unit
 * in a local `last` (0 means none), and isChines and isTwoLengthCharacter are built on the strict
 * form of chinesLength.
 */
package com.synevia.format.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QTCharacterUtils {
    /**
     * Every pattern in this class is run with find() on a one-char string, so each test sees a
     * single UTF-16 unit, never a pair.
     */
    private static final Pattern PATTERN_CHINESE = Pattern.compile("", Pattern.UNICODE_CASE);
    private static final Pattern PATTERN_TWO_CHINESE = Pattern.compile("", Pattern.UNICODE_CASE);
    /**
     * UD869, UD86D, UD86E and UD87E are used only when the pending first unit equals the char of
     * the same value in the switches below.
     */
    private static final Pattern UD869 = Pattern.compile("", Pattern.UNICODE_CASE);
    private static final Pattern UD86D = Pattern.compile("", Pattern.UNICODE_CASE);
    private static final Pattern UD86E = Pattern.compile("", Pattern.UNICODE_CASE);
    private static final Pattern UD87E = Pattern.compile("", Pattern.UNICODE_CASE);
    /**
     * OTHER checks the second unit for any pending first unit not listed in the switch.
     */
    private static final Pattern OTHER = Pattern.compile("", Pattern.UNICODE_CASE);
    /**
     * Read only by isTone.
     */
    private static final Pattern PATTERN_TONE = Pattern.compile("", Pattern.UNICODE_CASE);

    /**
     * 获取第一个汉字
     */
    public static String getFirstChines(String text) {
        // Null or empty input gives "".
        if (isEmpty(text)) {
            return "";
        }
        char[] chars = text.toCharArray();
        // 0 means no first unit is pending.
        char last = 0;
        for (char aChar : chars) {
            // A first unit is pending, so this unit is judged as its partner by the pattern chosen
            // from the pending value.
            if (last != 0) {
                Matcher matcher;
                switch (last) {
                    case '\ud869':
                        matcher = UD869.matcher(String.valueOf(aChar));
                        break;
                    case '\ud86d':
                        matcher = UD86D.matcher(String.valueOf(aChar));
                        break;
                    case '\ud86e':
                        matcher = UD86E.matcher(String.valueOf(aChar));
                        break;
                    case '\ud87e':
                        matcher = UD87E.matcher(String.valueOf(aChar));
                        break;
                    default:
                        matcher = OTHER.matcher(String.valueOf(aChar));
                        break;
                }
                // On success the two-char string made of the pending unit and this unit is the
                // result.
                if (matcher.find()) {
                    return String.valueOf(new char[] {
                            last, aChar
                    });
                } else {
                    // The pending unit is dropped, and this same unit is then tested on its own
                    // below, so it can still be returned or become a new pending unit.
                    last = 0; // 重置
                }
            }
            // This one-unit test runs before the PATTERN_TWO_CHINESE test, so a unit matching both
            // is returned alone.
            if (PATTERN_CHINESE.matcher(String.valueOf(aChar)).find()) {
                return String.valueOf(aChar);
            }
            if (PATTERN_TWO_CHINESE.matcher(String.valueOf(aChar)).find()) {
                last = aChar;
            }
        }
        // No one-unit match and no completed pair anywhere in the text.
        return "";
    }

    /**
     * 是汉字
     * @param text 本文
     * @return true ：是汉字
     */
    public static boolean isChines(String text) {
        // Uses strict mode, so one irregular unit makes the result false even if other units
        // count.
        return chinesLength(text) != 0;
    }

    /**
     * 汉字个数<br>
     * 如果会含有不规则字符，使用{@link #chinesLength(String, boolean)}
     * @param text 本文
     * @return 正确的汉字个数
     */
    public static int chinesLength(String text) {
        // Strict mode: any irregular unit makes the whole count 0.
        return chinesLength(text, false);
    }

    /**
     * 汉字个数
     * @param text 本文
     * @param ignoreIrregular 遇到不不规范字符时
     *            <p>
     *            true 返回汉字的正确长度<br>
     *            false 返回整个字串长度异常
     *            </p>
     *
     * @return 汉字个数 异常情况{@value 0}
     */
    public static int chinesLength(String text, boolean ignoreIrregular) {
        if (isEmpty(text)) {
            return 0;
        }
        int count = 0;
        char last = 0;
        char[] chars = text.toCharArray();
        for (char aChar : chars) {
            String strTemp = String.valueOf(aChar);
            // Unlike getFirstChines, a failed partner here is not tested again as a new start.
            if (last != 0) { // 前一个字是双字符汉字的首字符 判定是否是正确字符
                Matcher matcher;
                switch (last) {
                    case '\ud869':
                        matcher = UD869.matcher(strTemp);
                        break;
                    case '\ud86d':
                        matcher = UD86D.matcher(strTemp);
                        break;
                    case '\ud86e':
                        matcher = UD86E.matcher(strTemp);
                        break;
                    case '\ud87e':
                        matcher = UD87E.matcher(strTemp);
                        break;
                    default:
                        matcher = OTHER.matcher(strTemp);
                        break;
                }
                // 两个字长度一个汉字
                if (matcher.find() || PATTERN_CHINESE.matcher(strTemp).find()) {
                    ++count;
                } else { // 如果非合法字符 不规范字符 不算字符
                    if (!ignoreIrregular) { // 严格处理 整个字符串出错
                        // Strict mode rejects the whole string.
                        return 0;
                    }
                }
                // Cleared on both outcomes, so the current unit never becomes a pending first unit
                // itself, even if it matches PATTERN_TWO_CHINESE.
                last = 0; // 初始化
            } else {
                // 常规字符
                if (PATTERN_CHINESE.matcher(strTemp).find()) {
                    ++count;
                } else if (PATTERN_TWO_CHINESE.matcher(strTemp).find()) {
                    // 两个字的汉字 检测下一个字符
                    last = aChar;
                } else if (!ignoreIrregular) {
                    return 0;
                }
            }
        }
        // A first unit left pending at the end fails strict mode; lenient mode ignores it.
        if (last != 0 && !ignoreIrregular) { // 如果到结束还是双字符汉字的首字符 非规范字符
            return 0;
        }
        // Example: a valid unit, an irregular unit, then a valid unit give 2 when lenient and 0
        // when strict.
        return count;
    }

    /**
     * 字符是否是2个长度的 汉字
     * @param text 判定的字串
     * @return true ：一个汉字
     */
    public static boolean isTwoLengthCharacter(String text) {
        // The text must be exactly two units that strict counting treats as one character. Two
        // separately counted units give 2, which is false.
        if (!isEmpty(text)) {
            if (text.length() == 2) {
                return 1 == chinesLength(text);
            }
        }
        return false;
    }

    /**
     * True only when every unit matches PATTERN_TONE; an empty string gives true because the loop
     * never runs.
     */
    public static boolean isTone(String s) {
        char[] chars = s.toCharArray();
        for (char aChar : chars) {
            if (!PATTERN_TONE.matcher(String.valueOf(aChar)).find()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
