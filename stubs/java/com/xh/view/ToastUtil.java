/*
 * Stand-in for com.xh.view.ToastUtil from the maker's view library (com.xh.view), which is not
 * available here: a short Toast.
 */
package com.xh.view;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /** A null message shows an empty toast; a null context shows nothing. */
    public static void showShort(Context context, CharSequence msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
