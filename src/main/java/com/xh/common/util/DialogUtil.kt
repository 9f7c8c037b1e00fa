package com.xh.common.util

import android.app.AlertDialog
import android.content.Context
import com.xh.aqckunc.R

/**
 * Message dialogs. showCallBackDialog can only be left through its button, which tells the
 * CallBack; showNoCallBackDialog just shows the message with an OK button.
 */
object DialogUtil {

    interface CallBack {
        /** type is the button pressed (DialogInterface.BUTTON_POSITIVE); obj is not used. */
        fun back(type: Int, obj: Any?)
    }

    @JvmStatic
    fun showCallBackDialog(context: Context, message: String, buttonText: String, cb: CallBack) {
        AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText) { _, which -> cb.back(which, null) }
                .show()
    }

    @JvmStatic
    fun showNoCallBackDialog(context: Context, message: String) {
        AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.sure, null)
                .show()
    }
}
