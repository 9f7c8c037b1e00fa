package com.xh.logutils;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.statistic.ConstStatistics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Keeps crash and error reports as text files, one per report, in the folder of its kind. */
public class LogManager {

    public static void saveStrInfo2File(String crashTime, String crashInfo, ConstStatistics.ErrorLogPath path) {
        File dir = new File(XhBaseApplication.mContext.getExternalFilesDir(null), "log/" + path.getFolder());
        if (!dir.exists() && !dir.mkdirs()) {
            Log.i(Log.XH_STORAGE_TAG, "can't create " + dir);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, crashTime + ".log"))) {
            out.write(crashInfo.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.i(Log.XH_STORAGE_TAG, "can't save the report: " + e);
        }
    }
}
