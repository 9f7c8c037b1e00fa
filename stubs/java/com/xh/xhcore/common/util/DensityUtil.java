/*
 * Stand-in for com.xh.xhcore.common.util.DensityUtil from the maker's core library (xhcore), which
 * is not available here. Only the members the code in the build calls; they use the system display
 * metrics (Resources.getSystem()), not an application context.
 */
package com.xh.xhcore.common.util;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * sp to px with the system scaled density, rounded to the nearest int.
     */
    public static int sp2px(float spValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * dp to px with the system density, rounded to the nearest int.
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px to sp with the system scaled density, not rounded.
     */
    public static float px2sp(float pxValue) {
        return pxValue / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
