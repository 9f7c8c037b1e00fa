// Stand-in for com.xh.xhcore.common.base.XhBaseApplication of the maker's core library (xhcore),
// which is not published. Only the members the app calls: the main-thread Handler, the application
// Context, the singleton accessor and the user id.
package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XhBaseApplication extends Application {
    public static Handler mMainHandler;
    public static Context mContext;
    private static XhBaseApplication sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        mContext = getApplicationContext();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static XhBaseApplication getXhBaseApplication() {
        return sApplication;
    }

    /** The current user id as a decimal string; the app's subclass supplies it. */
    public String getM() {
        return null;
    }
}
