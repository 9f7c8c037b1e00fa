/*
 * Wraps the system InputMethodManager to show, hide and restart the soft keyboard for a view, and
 * fills an EditorInfo's extras bundle with keyboard settings for the input method.
 * initXHInputMethodConfig turns inputType and answerContentType into a default keyboard type. When
 * inputType and answerContentType are both 2 and XHInputMethodConfig holds an interceptor, the
 * choice is handed to that interceptor; otherwise the resolved type is written into the extras.
 * Every method is static, and the only shared state read is the XHInputMethodConfig singleton and
 * QTConfiguration's default keyboard type.
 */
package com.xh.questiontype.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.xh.inputmethod.constant.BooleanExtras;
import com.xh.questiontype.QTConfiguration;
import com.xh.questiontype.config.XHInputMethodConfig;

public class InputMethodUtils {

    private static final String TAG = "InputMethodUtils";

    /**
     * 打开输入法
     */
    public static void showSoftInput(final @NonNull View view) {
        final InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // If the first request is not accepted, one retry is posted 100 ms later on the view's
            // queue; the retry's result is not checked, so there is never a second retry.
            boolean isShow = inputMethodManager.showSoftInput(view, 0);
            if (!isShow) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            inputMethodManager.showSoftInput(view, 0);
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * 关闭输入法
     */
    public static void hideSoftInput(@NonNull View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // isActive() with no argument only tells whether some view in the process is active for
        // input; hiding goes by window token, so any view in the same window can close the
        // keyboard.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 重启输入
     */
    public static void restartSoftInput(@NonNull View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // restartInput makes the input method start over with the view, so it receives a fresh
            // EditorInfo and its extras.
            inputMethodManager.restartInput(view);
        }
    }


    public static void initXHInputMethodConfig(EditorInfo editorInfo,
                                               int inputType,
                                               boolean suggestionEnable) {
        // Shorthand with answerContentType 2 and keyboardType -1: the keyboard type comes from the
        // inputType defaults, or from the interceptor when inputType is 2 and one is set.
        initXHInputMethodConfig(editorInfo, inputType, 2, -1, suggestionEnable);
    }


    public static void initXHInputMethodConfig(EditorInfo editorInfo,
                                               int inputType,
                                               int answerContentType,
                                               int keyboardType,
                                               boolean suggestionEnable) {
        // A null editorInfo is a no-op, and a missing extras bundle is created so that every put
        // below has a target.
        if (editorInfo == null) {
            return;
        }

        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }

        editorInfo.extras.putBoolean(BooleanExtras.SUGGESTION_ENABLE.value, suggestionEnable);
        // 根据输入类型得到的默认键盘类型
        int defKeyboardType = 1;
        // inputType 2 derives the default from answerContentType, 5 keeps 1, and 6 keeps 1 and
        // also passes the candidate word count. Any other inputType gives -1, meaning nothing is
        // written unless the caller supplied a keyboard type.
        switch (inputType) {
            case 2:
                defKeyboardType = initKeyboardTypeByAnswerContentType(answerContentType);
                break;
            case 5:
                break;
            case 6:
                editorInfo.extras.putInt("CandidateSize",
                        XHInputMethodConfig.getInstance().getCandidateWordsSize());
                break;
            default:
                defKeyboardType = -1;
                break;
        }
        XHInputMethodConfig.Interceptor interceptor = XHInputMethodConfig.getInstance().getInterceptor();
        // In the interceptor case the whole else branch, including the log, is skipped, so
        // defKeyboardType and the "InputKeyboardType" extra are left entirely to the interceptor.
        if (interceptor != null && inputType == 2 && answerContentType == 2) {
            interceptor.onInterceptKeyboardType(editorInfo, QTConfiguration.getDefKeyboardType(), keyboardType);
        } else {
            // An explicit keyboardType other than -1 wins over the default. Example: inputType 7
            // with keyboardType -1 gives default -1, so no "InputKeyboardType" is stored.
            if (keyboardType == -1) {
                keyboardType = defKeyboardType;
            }
            if (keyboardType != -1) {
                editorInfo.extras.putInt("InputKeyboardType", keyboardType);
            }
            QTLogUtils.i(TAG, "keyboardType = [" + keyboardType + "], inputType = [" + inputType + "], "
                    + "answerContentType = [" + answerContentType + "],"
                    + " suggestionEnable = [" + suggestionEnable + "]");
        }
    }

    /**
     * answerContentType 7 maps to keyboard 3 and 8 maps to 4; every other value, including 2,
     * falls back to QTConfiguration's default keyboard type.
     */
    private static int initKeyboardTypeByAnswerContentType(int answerContentType) {
        int keyboard;
        switch (answerContentType) {
            case 7:
                keyboard = 3;
                break;
            case 8:
                keyboard = 4;
                break;
            default:
                keyboard = QTConfiguration.getDefKeyboardType();
        }
        return keyboard;
    }
}
