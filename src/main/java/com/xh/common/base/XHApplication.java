package com.xh.common.base;

import android.app.Activity;

import com.xh.questiontype.QTConfiguration;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The manifest's Application. It holds the user id the platform launches the app with (written by
 * WelcomeActivity as userId, read everywhere as m), the school id, the menu rights the server grants
 * and the activities still alive. Java, so that Kotlin can use getXHApplication(), .m and getM(),
 * menuIdList and getMenuIdList() alike.
 */
public class XHApplication extends XhBaseApplication {
    /** Menu rights of the user ("1" is the "work" menu), refilled by MainPresenter. */
    public static List<String> menuIdList = new ArrayList<>();

    private static XHApplication sXHApplication;

    private final List<Activity> activities = new ArrayList<>();

    /**
     * A field, not getUserId/setUserId: android-all's ContextWrapper has a hidden int getUserId(),
     * which a String getter can't override and which would make Kotlin's userId an Int.
     */
    public String userId;

    /** Nothing in the app sets it; the paths then hold 0. */
    private int mSchoolId;

    @Override
    public void onCreate() {
        super.onCreate();
        sXHApplication = this;
        // The question library may be set up once per process (a second init throws).
        if (QTConfiguration.sContext == null) QTConfiguration.init(this);
    }

    public static XHApplication getXHApplication() {
        return sXHApplication;
    }

    public static List<String> getMenuIdList() {
        return menuIdList;
    }

    /** The user id: the one WelcomeActivity set as userId. */
    @Override
    public String getM() {
        return userId;
    }

    public int getmSchoolId() {
        return mSchoolId;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every activity still alive, which closes the app. */
    public void finish() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
