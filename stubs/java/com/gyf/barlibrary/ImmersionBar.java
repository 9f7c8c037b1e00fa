// Stand-in for ImmersionBar (com.gyf.barlibrary), which no package registry serves; written from
// the app's calls. init() colours the window's status bar with a colour resource and, with
// fitsSystemWindows, keeps the content below the bar.
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private boolean fitsSystemWindows;
    private int statusBarColor;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** colorResId is a colour resource id, not an ARGB value. */
    public ImmersionBar statusBarColor(int colorResId) {
        statusBarColor = colorResId;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarColor != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitsSystemWindows);
        }
    }

    public void destroy() {
    }
}
