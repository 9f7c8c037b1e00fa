/*
 * Stand-in for com.xh.xhcore.common.util.XHDensityUtil from the maker's core library (xhcore), which
 * is not available here. Only the member the code calls; it uses the system display metrics.
 */
package com.xh.xhcore.common.util;

import android.content.res.Resources;

public class XHDensityUtil {

    /**
     * dp to px, rounded to the nearest int.
     */
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
