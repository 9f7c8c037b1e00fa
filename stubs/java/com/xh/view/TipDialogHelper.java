/*
 * Stand-in for com.xh.view.TipDialogHelper from the maker's view library (com.xh.view), which is
 * not available here. The real one shows a dialog for the error codes it knows; this one knows
 * none, so every caller toasts its own message.
 */
package com.xh.view;

import android.app.Activity;

public class TipDialogHelper {

    /** @return true when a dialog was shown for the error; always false here. */
    public static boolean showTipDialog(Activity activity, int errorCode, String appendInfo, String uploadInfo) {
        return false;
    }
}
