/*
 * Stand-in for com.xh.xhcore.common.adaptation.TextViewAdaptationUtil from the maker's core
 * library (xhcore), which is not available here. Only the members the code in the build calls.
 */
package com.xh.xhcore.common.adaptation;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextViewAdaptationUtil {

    /**
     * Whether text is laid out for the "new version" of the note (design units scaled by the
     * adaptation ratio). Off until a screen sets it (ShowQuestionActivity off, the student
     * screens on).
     */
    private static boolean sIsNewVersion;

    public static boolean isNoteCreatedNewVersion() {
        return sIsNewVersion;
    }

    public static void setIsNewVersion(boolean isNewVersion) {
        sIsNewVersion = isNewVersion;
    }

    /**
     * Design units to px in the new version (design units are taken as dp here); 1 otherwise, so
     * the old version keeps sizes as they are.
     */
    public static float getAdaptationRadio() {
        return isNoteCreatedNewVersion() ? Resources.getSystem().getDisplayMetrics().density : 1f;
    }

    /**
     * Design units (dp/sp) to px without rounding.
     */
    public static float dpSpToPxForcePrecision(float value) {
        if (isNoteCreatedNewVersion()) {
            return value * getAdaptationRadio();
        }
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * The room left and right of the note's design width on a wider screen, in px. The real
     * library centres the note; here it takes the whole width, so there is none.
     */
    public static int getRedundantSpaceLeft() {
        return 0;
    }

    public static int getRedundantSpaceRight() {
        return 0;
    }

    /**
     * Rounds up to an even int, e.g. 7.2 gives 8 and 8 gives 8.
     */
    public static int oddIntToUpperEven(float value) {
        int size = (int) Math.ceil(value);
        return size % 2 == 0 ? size : size + 1;
    }

    /**
     * The real library loads a font with the full character set; the platform default here.
     */
    public static Typeface getFullTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * The real library tunes the paint for its font; the default font needs nothing.
     */
    public static void doTextPaintAdaptation(TextPaint textPaint) {
    }
}
