/*
 * Walks a Context's chain of wrapped base contexts to find the Activity it belongs to.
 */
package com.xh.questiontype.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {

    /**
     * 从 Context 中找到所在的 Activity, 找不到时返回 null
     */
    public static Activity scanForActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Recurses through base contexts; a chain that ends in a context that is neither kind
            // yields null.
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
