// Stand-in for com.xh.xhcore.common.util.ActivityListAdapter of the maker's core library (xhcore):
// the activities opened lately and those still alive, as XhBaseApplication records them.
package com.xh.xhcore.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter {
    private static final int RECENT_MAX = 10;
    private static final List<String> recent = new ArrayList<>();
    private static final List<String> stack = new ArrayList<>();

    public static void onCreated(Activity activity) {
        String name = activity.getClass().getName();
        recent.add(name);
        if (recent.size() > RECENT_MAX) recent.remove(0);
        stack.add(name);
    }

    public static void onDestroyed(Activity activity) {
        stack.remove(activity.getClass().getName());
    }

    public static String getRecentActivityListString() {
        return recent.toString();
    }

    public static String getActivityStackString() {
        return stack.toString();
    }
}
