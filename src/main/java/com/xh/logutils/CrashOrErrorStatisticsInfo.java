/*
 * Builds a diagnostic report as a list of "name=value" lines plus one trailing core-information
 * block, and writes it to a log file. obtain fills the list from package info, the user's school
 * id, storage and memory figures, recent activity lists, and then every static field of Build read
 * by reflection. toString joins the lines with newlines and appends coreInfo. saveToFile logs that
 * text and passes it to LogManager with the given time and path. The setters return this so calls
 * can be chained.
 */
package com.xh.logutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.statistic.ConstStatistics;
import com.xh.xhcore.common.statistic.error.ErrorSnapshotManager;
import com.xh.xhcore.common.util.ActivityListAdapter;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CrashOrErrorStatisticsInfo {
    @NonNull private List<String> crashStatisticsInfo;
    @NonNull private String coreInfo;//核心信息，单独成段

    public CrashOrErrorStatisticsInfo() {
        crashStatisticsInfo = new ArrayList<>();
        coreInfo = "";
    }

    /**
     * If the package lookup throws, the whole package and device block is skipped, but the Build
     * fields are still appended.
     */
    public static CrashOrErrorStatisticsInfo obtain(Context context) {
        CrashOrErrorStatisticsInfo crashOrErrorStatisticsInfo = new CrashOrErrorStatisticsInfo();
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {

                // A null versionName is written as the literal text "null", so every line keeps
                // the same name=value shape.
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";

                //获取用户相关信息
                CPVDUser user = CPVDUserData.getUser(XhBaseApplication.mContext);
                crashOrErrorStatisticsInfo
                        .addListItem("packageName=" + context.getPackageName())
                        .addListItem("versionName=" + versionName)
                        .addListItem("versionCode=" + versionCode)
                        .addListItem("crashHappenTime=" + System.currentTimeMillis())
                        .addListItem("schoolId=" + (user != null ? user.getSchoolId() : "null"))
                        .addListItem("sdcardTotalSpaceSize=" + ErrorSnapshotManager.getSdcardTotalSpaceSizeString())
                        .addListItem("sdcardAvailableSpaceSize=" + ErrorSnapshotManager.getSdcardAvailableSpaceSizeString())
                        .addListItem("totalMemory=" + ErrorSnapshotManager.getTotalMemoryString(XhBaseApplication.mContext))
                        .addListItem("availableMemory=" + ErrorSnapshotManager.getAvailableMemoryString(XhBaseApplication.mContext))
                        .addListItem("recentActivityListString=" + ActivityListAdapter.getRecentActivityListString())
                        .addListItem("recentActivityStack=" + ActivityListAdapter.getActivityStackString())
                        .addListItem("xhcoreVersionName=3.6.0");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("an error occured when collect package info");
        }

        //Build信息
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                // get(null) reads a static value. A null value makes toString throw, and the catch
                // below handles that.
                crashOrErrorStatisticsInfo.addListItem(field.getName() + "=" + field.get(null).toString());
            } catch (Exception e) {
                LogUtils.d("an error occured when collect crash info");
            }
        }

        return crashOrErrorStatisticsInfo;
    }

    /**
     * 保存到本地文件
     */
    public void saveToFile(@NonNull String crashTime, @NonNull ConstStatistics.ErrorLogPath errorLogPath) {
        String crashInfo = toString();
        LogUtils.v("CrashInfo", crashInfo);
        LogManager.saveStrInfo2File(crashTime, crashInfo, errorLogPath);
    }


    @Override
    public String toString() {
        // Each list item ends with "\n", so coreInfo starts on a fresh line as its own block. When
        // coreInfo is empty, the text ends with a newline.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < crashStatisticsInfo.size(); i++) {
            stringBuffer.append(crashStatisticsInfo.get(i) + "\n");
        }
        stringBuffer.append(coreInfo);
        return stringBuffer.toString();
    }

    @NonNull
    public List<String> getCrashStatisticsInfo() {
        return crashStatisticsInfo;
    }

    /**
     * The given list is stored as is, not copied, so later addListItem calls also append to the
     * caller's list.
     */
    public CrashOrErrorStatisticsInfo setCrashStatisticsInfo(@NonNull List<String> crashStatisticsInfo) {
        this.crashStatisticsInfo = crashStatisticsInfo;
        return this;
    }

    @NonNull
    public String getCoreInfo() {
        return coreInfo;
    }

    public CrashOrErrorStatisticsInfo setCoreInfo(@NonNull String coreInfo) {
        this.coreInfo = coreInfo;
        return this;
    }

    /**
     * Returns this so that obtain can chain its many appends.
     */
    private CrashOrErrorStatisticsInfo addListItem(@NonNull String text) {
        crashStatisticsInfo.add(text);
        return this;
    }
}
