// Stand-in for com.xh.xhcore.common.base.XhBaseApplication of the maker's core library (xhcore),
// which is not published. Only the members the app calls: the main-thread Handler, the application
// Context, the singleton accessor and the user id; it records the activities for ActivityListAdapter.
package com.xh.xhcore.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.util.ActivityListAdapter;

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
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { ActivityListAdapter.onCreated(activity); }
            public void onActivityDestroyed(Activity activity) { ActivityListAdapter.onDestroyed(activity); }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        });
    }

    public static XhBaseApplication getXhBaseApplication() {
        return sApplication;
    }

    /** The current user id as a decimal string; the app's subclass supplies it. */
    public String getM() {
        return null;
    }
}
