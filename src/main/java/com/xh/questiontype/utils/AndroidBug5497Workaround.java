/*
 * Keeps the activity's root content view above the soft keyboard by adjusting its height. It
 * registers a global layout listener on the first child of the activity's content FrameLayout.
 * When the visible window frame height changes, that child's layout height becomes its tallest
 * observed height minus the last measured keyboard height, or the full height once no keyboard is
 * detected. The listener, the resize step and the keyboard check share mChildOfContentHeight,
 * mKeyboardHeight and usableHeightPrevious. The content view needs a child before assistActivity
 * is called, otherwise getChildAt(0) gives null.
 */
package com.xh.questiontype.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * <p>解决Android 5497 bug导出键盘挡住输入框的问题</p>
 */

public class AndroidBug5497Workaround {

    private static String TAG = "AndroidBug5497Workaround";
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private Activity mActivity;
    private int mKeyboardHeight;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    private int mChildOfContentHeight;

    /**
     * The instance is never returned; it stays reachable only through the listener it registers on
     * the view tree.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        mActivity = activity;
        if (activity == null) {
            if (mChildOfContent != null && mOnGlobalLayoutListener != null) {
                mChildOfContent.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            }
            return;
        }
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This height only grows, so it keeps the tallest layout seen, which is used as
                // the height with no keyboard; readings 1800, 1000, 1800 keep 1800.
                if (mChildOfContentHeight < mChildOfContent.getHeight()) {
                    mChildOfContentHeight = mChildOfContent.getHeight();
                    if (QTUtils.IS_DEBUG) QTLogUtils.i(TAG, "mChildOfContentHeight >>> " + mChildOfContentHeight);
                }
                possiblyResizeChildOfContent();
            }
        };
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always enters this branch and
        // sets a height.
        if (usableHeightNow != usableHeightPrevious) {
            boolean isSoftShowing = isSoftShowing();
            if (isSoftShowing) {
                if (QTUtils.IS_DEBUG) QTLogUtils.i(TAG, "mKeyboardHeight >>> " + mKeyboardHeight);
                // With a max height of 1800 and a keyboard of 820 px, the child is set to 980 px.
                frameLayoutParams.height = mChildOfContentHeight - mKeyboardHeight;
            } else {
                frameLayoutParams.height = mChildOfContentHeight;
            }
            // A layout is requested on every change, including the first one, so the new height
            // stored in the layout params is applied.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);

        // The visible frame excludes the status bar and keyboard, e.g. 1100 - 60 = 1040 px.
        return (r.bottom - r.top);
    }

    private boolean isSoftShowing() {
        int visibleHeight = mActivity.getWindow().getDecorView().getHeight();

        Rect r = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = r.bottom;

        // Keyboard height is the decor view height minus the visible frame bottom minus the button
        // bar, e.g. 1920 - 1100 - 0 = 820 px; 0 or less means no keyboard.
        int keyboardHeight = visibleHeight - screenHeight - getSoftButtonsBarHeight();
        // A zero or negative reading leaves mKeyboardHeight at its last value, so it is never
        // reset when the keyboard hides.
        if (keyboardHeight > 0 && mKeyboardHeight != keyboardHeight) {
            mKeyboardHeight = keyboardHeight;
        }
        return keyboardHeight > 0;
    }

    /**
     * getRealMetrics needs API 17 or later.
     */
    @TargetApi(17)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics realSize = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(realSize);
        int realHeight = realSize.heightPixels;
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(realSize);
        int statusBarHeight = realSize.heightPixels;
        // Real screen height minus the app-area height gives the navigation bar height, e.g. 1920
        // - 1800 = 120 px; when the real height is not larger the result is 0.
        int virtualKeyHeight = statusBarHeight > realHeight ? statusBarHeight - realHeight : 0;
        return virtualKeyHeight;
    }
}
