// Stand-in for com.xh.xhcore.common.statistic.error.ErrorSnapshotManager of the maker's core library
// (xhcore): storage and memory figures for an error report, in bytes.
package com.xh.xhcore.common.statistic.error;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class ErrorSnapshotManager {
    public static String getSdcardTotalSpaceSizeString() {
        return String.valueOf(new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes());
    }

    public static String getSdcardAvailableSpaceSizeString() {
        return String.valueOf(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
    }

    public static String getTotalMemoryString(Context context) {
        return String.valueOf(memoryInfo(context).totalMem);
    }

    public static String getAvailableMemoryString(Context context) {
        return String.valueOf(memoryInfo(context).availMem);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
