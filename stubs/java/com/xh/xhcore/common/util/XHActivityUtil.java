// Stand-in for com.xh.xhcore.common.util.XHActivityUtil of the maker's core library (xhcore).
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Intent;

public class XHActivityUtil {
    /** Starts target from from, then finishes from when finishCurrent is true. */
    public static void startActivity(Activity from, Class<?> target, boolean finishCurrent) {
        from.startActivity(new Intent(from, target));
        if (finishCurrent) {
            from.finish();
        }
    }
}
