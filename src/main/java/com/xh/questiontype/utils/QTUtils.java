/*
 * Holds global debug switches, the external-storage cache paths used for formula images, and small
 * unrelated helpers. These cover HTML tag stripping, null-safe emptiness checks for lists and
 * SparseArrays, switching a view to a software layer, and a per-char emoji test. The static flags
 * are mutable; IS_DEBUG gates the debug logging in QTRichTextUtils, and MATH_CACHE_DIR is where
 * its formula PNGs are written.
 */
package com.xh.questiontype.utils;

import android.os.Build;
import android.os.Environment;
import android.util.SparseArray;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述: 公用工具类，分散的与题型无关的方法  <br>
 */
public class QTUtils {

    public static boolean IS_DEBUG = false;
    public static boolean IS_DEBUG_DRAW = false;
    public static boolean sIsQuestionTypeDemo = false;
    //是否使用新版本的数学公式
    @Deprecated
    public static boolean sIsUseNewMathFormula = false;

    /**
     * SDK_INT > 23 makes this true only on API 24 and above.
     */
    public static final boolean IS_SDK_UP_M = Build.VERSION.SDK_INT > 23;

    private static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + "xuehai";
    public static String CACHE_DIR = ROOT_PATH + File.separator + "download" + File.separator +
            "cache";
    /**
     * Ends with a separator, so callers append a file name directly, as the formula cache does
     * with its MD5 names.
     */
    public static String MATH_CACHE_DIR = CACHE_DIR + File.separator + "math" + File.separator;
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?</script>";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?</style>";
    /**
     * Matches every tag except line-break tags. So "<p>", "<span>", "<b>" and "<strong>" are
     * removed, while "<br>", "<br/>" and "</br>" are kept.
     */
    private static final String REGEX_HTML = "<(?!/?br\\b)[^>]+>";
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";
    private static final Pattern PATTERN_SCRIPT = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_STYLE = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_HTML = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);

    /**
     * 删除标签
     */
    public static String delHTMLTag(String htmlStr) {
        // Script and style blocks are removed with their content before tags are stripped, so
        // their code does not survive as text; "<p>a<br/>b</p>" becomes "a<br/>b".
        Matcher mScript = PATTERN_SCRIPT.matcher(htmlStr);
        if (mScript.find()) {
            htmlStr = mScript.replaceAll(""); //过滤script标签
        }

        Matcher mStyle = PATTERN_STYLE.matcher(htmlStr);
        if (mStyle.find()) {
            htmlStr = mStyle.replaceAll("");
        }

        Matcher mHtml = PATTERN_HTML.matcher(htmlStr);
        if (mHtml.find()) {
            htmlStr = mHtml.replaceAll(""); //过滤html标签
        }

        // Surrounding whitespace left by removed tags is trimmed from the result.
        return htmlStr.trim();
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    public static boolean isSparseEmpty(SparseArray<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * 关闭硬件加速
     *
     * @param view
     */
    public static void closeHardWareAccelerated(View view) {
        if (view == null) {
            return;
        }
        // A software layer type disables hardware acceleration for this view only.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 判断字符串中是否包含emoji表情
     *
     * @param inputStr
     * @return
     */
    public static boolean containsEmoJi(String inputStr) {
        // Tests UTF-16 chars one at a time. A character above U+FFFF is stored as a surrogate
        // pair, and its first half fails the range check, so it counts as emoji. Control chars
        // other than NUL, tab, LF and CR count as emoji too.
        int len = inputStr.length();
        for (int i = 0; i < len; i++) {
            char codePoint = inputStr.charAt(i);
            if (!isNotEmoJiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否不为emoji表情
     *
     * @param codePoint 比较的单个字符
     * @return
     */
    @SuppressWarnings("ConstantConditions")
    private static boolean isNotEmoJiCharacter(char codePoint) {
        // True for NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD, minus ten listed
        // code points between 0x2639 and 0x2764.
        return codePoint != 0x270A && codePoint != 0x270B && codePoint != 0x270C && codePoint != 0x270D &&
                codePoint != 0x261D && codePoint != 0x2763 && codePoint != 0x2764 && codePoint != 0x2639 &&
                codePoint != 0x263A && codePoint != 0x263B &&
                ((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                        (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                        ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)));
    }

}
