/*
 * Stand-in for com.xh.xhcore.common.adaptation.TextViewAdaptationUtil from the maker's core
 * library (xhcore), which is not available here. Only the members the code in the build calls.
 */
package com.xh.xhcore.common.adaptation;

public class TextViewAdaptationUtil {

    /**
     * Whether text is laid out for the "new version" of the note (design units scaled by the
     * adaptation ratio). Off: setIsNewVersion, which turns it on, comes with its callers.
     */
    private static boolean sIsNewVersion;

    public static boolean isNoteCreatedNewVersion() {
        return sIsNewVersion;
    }
}
