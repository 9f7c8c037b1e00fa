/*
 * Fetches a list of package descriptors for one book from a REST endpoint, then downloads each
 * package in turn, unpacks it into the output directory through native code and merges it into the
 * local download.db. Every step runs as a message on MyHandler: what 0 requests the list, what 1
 * downloads package number index, and what 2 unpacks it and then either finishes or advances index
 * and posts what 1 again. The two network callbacks post the next message, while pvList, total,
 * index and isMerge carry the state between steps and downloadExamBook resets most of it. stop
 * sets a flag that ends the chain at the next message and cancels the request in flight. Progress
 * reaches the ExamCallback with stage codes 0 to 5, and final results arrive through onEvent.
 */
package com.xh.storageclient;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xh.logutils.Log;
import com.xh.networkclient.HttpRequest;
import com.xh.networkclient.NetworkCallback;
import com.xh.storageclient.bean.PackageVersionDTO;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Manages downloading and unpacking of the question bank packages.
 */
public class ExamBookManager {

	static {
		// Both libraries load once when the class is initialized, before any native method below
		// can run.
		System.loadLibrary("xh_common");
		System.loadLibrary("xh_storage");
	}

    private ExamCallback callback = null;
    private String httpUrl = null;
    private String bookId = null;
    private long userId = 0;
    private int appId = 0;
    private String outDir = null;

    /**
     * Descriptors in the order the server returned them; index selects from this list one-based.
     */
    private ArrayList<PackageVersionDTO> pvList = new ArrayList<PackageVersionDTO>();
    /**
     * Set to pvList.size() after parsing; 0 means there is nothing to download.
     */
    private int total = 0;
    /**
     * One-based position of the current package, used both as pvList.get(index - 1) and as the
     * archive file name outDir/index.
     */
    private int index = 1;
    private boolean isFullUpdate = false;
    private Message myMsg = null;

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the object must
	 * be created on a thread with a Looper, and every step runs there.
	 */
	private final MyHandler mHandler = new MyHandler();

	/**
	 * False while the first package is unpacked directly; true from the second package on, so
	 * later packages are merged into the existing database.
	 */
	private boolean isMerge = false;
    private String downloadDbName = "download.db";
    private String dbFullPath = null;
    private String dbTmpFullPath = null;
    private String ExamBookUrl = null;
    private String version = null;
    /**
     * Id of the current HTTP request, kept so stop can cancel it; it stays 0 until the first
     * request starts.
     */
    private int id = 0;
    private boolean isStop = false;

    /**
     * @param httpUrl  server address
     * @param bookId  question bank id
     * @param outDir  local directory to download into
     * @param userId  user id
     * @param appId  application id
     * @param callback  receives progress and results
     */
	public ExamBookManager(String httpUrl, String bookId, String outDir, long userId, int appId,
                           ExamCallback callback) {
		XHLog.v(Log.XH_STORAGE_TAG, "enter");
        XHLog.v(Log.XH_STORAGE_TAG, "httpUrl=" + httpUrl + ", bookId=" + bookId + ", outDir=" + outDir + ", userId=" + userId + ", appId=" + appId);
		this.callback = callback;
        this.httpUrl = httpUrl;
        this.bookId = bookId;
        this.userId = userId;
        this.appId = appId;
        // Removes one trailing slash so paths join with a single separator, for example "dir/"
        // gives "dir/download.db"; a null outDir throws here.
        if(outDir.endsWith("/")){
            this.outDir = outDir.substring(0, outDir.length() - 1);
        } else {
            this.outDir = outDir;
        }
        dbFullPath = this.outDir + "/" + downloadDbName;
        dbTmpFullPath = this.outDir + "/" + downloadDbName + "_tmp";
		XHLog.v(Log.XH_STORAGE_TAG, "out");
	}

    /**
     * Returns true if the file is absent or a regular file was deleted; it returns false for null,
     * for a directory or when deletion fails.
     */
    private static boolean deleteFile(File file) {

        boolean flag = false;
        if (file != null) {
            if (!file.exists()) {
                flag = true;
            }
            else {
                if (file.isFile()) {
                    if (file.delete()) {
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }

    /**
     * Deletes a directory tree depth-first and stops at the first child that cannot be removed,
     * leaving the rest; it returns true only if the directory ends up gone, and false for a
     * regular file.
     */
    private static boolean deleteDir(File file) {

        boolean flag = false;
        if (file != null) {
            if (!file.exists()) {
                flag = true;
            }
            else {
                if (file.isDirectory()) {
                    boolean errFlag = false;
                    File[] files = file.listFiles();
                    // A null listing is treated like an empty one, so the directory itself is
                    // still tried.
                    if (files != null && files.length != 0) {
                        int i, n;

                        for (i = 0, n = files.length; i < n; i++) {
                            if (files[i].isFile()) {
                                if (!deleteFile(files[i])) {
                                    errFlag = true;
                                    break;
                                }
                            }
                            else if (files[i].isDirectory()) {
                                if (!deleteDir(files[i])) {
                                    errFlag = true;
                                    break;
                                }
                            }
                        }

                    }

                    if (!errFlag) {
                        if (file.delete()) {
                            flag = true;
                        }
                    }
                }
            }
        }

        return flag;
    }

    /**
     * Same walk as deleteDir but keeps the directory itself; it returns true when the directory
     * was emptied or does not exist.
     */
    private static boolean deleteFilesInDir(File dir) {

        boolean flag = false;
        if (dir != null) {
            if (!dir.exists()) {
                flag = true;
            }
            else {
                if (dir.isDirectory()) {
                    boolean errFlag = false;
                    File[] files = dir.listFiles();
                    if (files != null && files.length != 0) {
                        int i, n;

                        for (i = 0, n = files.length; i < n; i++) {
                            if (files[i].isFile()) {
                                if (!deleteFile(files[i])) {
                                    errFlag = true;
                                    break;
                                }
                            }
                            else if (files[i].isDirectory()) {
                                if (!deleteDir(files[i])) {
                                    errFlag = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!errFlag) {
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }

    private File currentFile = null;
    private File newFile = null;


    /**
     * Resets the run state, builds the list URL and posts message 0, returning baseCode at once;
     * the real outcome arrives later through the callback.
     */
    public int downloadExamBook(String version) {
        XHLog.v(Log.XH_STORAGE_TAG, "enter");
        isStop = false;
        pvList.clear();
        total = 0;
        index = 1;
        Log.i(Log.XH_STORAGE_TAG, "version=" + version);
        if (version == null) {
            // A null version becomes "0", so the path ends in "packageVersions/0".
            version = "0";
        }

        ExamBookUrl = this.httpUrl + "/books/" + this.bookId + "/" +
                "packageVersions/" + version + "?userId=" + this.userId + "&appId=" + this.appId;
        myMsg = Message.obtain();
        myMsg.what = 0;
        // Posting instead of calling directly makes the request start on the handler's thread.
        mHandler.sendMessage(myMsg);

		XHLog.v(Log.XH_STORAGE_TAG, "out");
        return CommonUtils.baseCode;
    }

    /**
     * Cancels only the current request; any later message that still arrives sees isStop and
     * reports stage 5 instead of continuing.
     */
    public void stop() {
        XHLog.v(Log.XH_STORAGE_TAG, "enter");
        isStop = true;
        if (id > 0) {
            HttpRequest.getInstance().stop(id);
        }
        XHLog.v(Log.XH_STORAGE_TAG, "out");
    }

    /**
     * Reads the version out of the local download.db through native code.
     */
    public String getVersion() {
        return JNIGetVersion(dbFullPath);
    }

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

            // Checked before every stage, so after stop no further request or unpack is started.
            if (isStop) {
                if(callback == null){
                    XHLog.v(Log.XH_STORAGE_TAG, "callback is null");
                } else {
                    XHLog.v(Log.XH_STORAGE_TAG, "before callback.onEvent");
                    callback.onProgress(5, "\u7528\u6237\u505c\u6b62\u4e0b\u8f7d\u4efb\u52a1");
                }
                return;
            }

			switch (msg.what) {
				case 0:
                    if(callback == null){
                        XHLog.v(Log.XH_STORAGE_TAG, "callback is null");
                    } else {
                        XHLog.v(Log.XH_STORAGE_TAG, "before callback.onEvent");
                        callback.onProgress(0, "\u6b63\u5728\u83b7\u5f97\u9898\u5e93\u4e0b\u8f7d\u5730\u5740");
                    }
                    // The reply goes to requestUrlCallback, which fills pvList and posts message
                    // 1.
                    id = HttpRequest.getInstance().requestWithRESTful(ExamBookUrl,
                            HttpRequest.RequestMethod.GET, null, null, requestUrlCallback);
                    break;
				case 1:
                    if(callback == null){
                        XHLog.v(Log.XH_STORAGE_TAG, "callback is null");
                    } else {
                        XHLog.v(Log.XH_STORAGE_TAG, "before callback.onEvent");
                        callback.onProgress(1, "\u6b63\u5728\u4e0b\u8f7d\u7b2c " + index + "/" + total + " \u4e2a\u9898\u5e93\u538b\u7f29\u5305");
                    }
                    // Saves package index to a file named by its number, for example index 2 gives
                    // outDir/2; completion goes to downloadCallback.
                    id = HttpRequest.getInstance().download(pvList.get(index - 1).getPackageUrl(),
                            outDir + "/" + String.valueOf(index), null, downloadCallback);
					break;
                case 2:

                    if(callback == null) {
                        XHLog.v(Log.XH_STORAGE_TAG, "callback is null");
                    } else {
                        XHLog.v(Log.XH_STORAGE_TAG, "before callback.onEvent");
                        callback.onProgress(3, "\u6b63\u5728\u89e3\u538b\u7b2c " + index + "/" + total + " \u4e2a\u9898\u5e93\u538b\u7f29\u5305");
                    }
                    // The existing database is moved to the _tmp name so unpacking cannot
                    // overwrite it, and JNIMerge gets _tmp as base and the new download.db as
                    // goal. The unpacked download.db is then deleted and _tmp renamed back, so the
                    // file kept is the one at the _tmp path after the merge.
                    if (isMerge) {
                        currentFile = new File(dbFullPath);
                        newFile = new File(dbTmpFullPath);
                        currentFile.renameTo(newFile);
                        JNIUnpack(outDir + "/" + index, outDir);
                        JNIMerge(dbTmpFullPath, dbFullPath);
                        currentFile = new File(dbFullPath);
                        currentFile.delete();
                        currentFile = new File(dbTmpFullPath);
                        newFile = new File(dbFullPath);
                        currentFile.renameTo(newFile);
                    } else {
                        JNIUnpack(outDir + "/" + index, outDir);
                    }
                    // The downloaded archive is removed once its contents are unpacked.
                    currentFile = new File(outDir + "/" + index);
                    currentFile.delete();
                    // With total 3, packages 1, 2 and 3 are each downloaded and unpacked, and
                    // success is reported only after index 3.
                    if (index >= total) {
                        if (callback == null) {
                            XHLog.v(Log.XH_STORAGE_TAG, "callback is null");
                        } else {
                            XHLog.v(Log.XH_STORAGE_TAG, "before callback.onEvent");
                            callback.onProgress(4, "\u5b8c\u6210");
                            callback.onEvent(ExamCallback.EXAM_SUCCESS, "\u5b8c\u6210");
                        }
                    } else {
                        ++index;
                        // Every package after the first goes through the merge branch.
                        isMerge = true;
                        myMsg = Message.obtain();
                        myMsg.what = 1;
                        mHandler.sendMessage(myMsg);
                    }
                    XHLog.v(Log.XH_STORAGE_TAG, "end");
                    break;
                default:
                    super.handleMessage(msg);

			}
		}
	}

    /**
     * Requests the download addresses of the question bank packages.
     */
    private final NetworkCallback requestUrlCallback = new NetworkCallback() {

        // Parses the reply as a JSON array of PackageVersionDTO and appends them to pvList.
        @Override
        public void onEvent(int requestId, int result, String responseHeader, String responseBody) {
            if (result == CommonUtils.baseCode) { // success
                try {
                    Gson gson = new Gson();

                    JsonParser parser = new JsonParser();
                    JsonArray Jarray = parser.parse(responseBody).getAsJsonArray();

                    for (JsonElement obj : Jarray) {
                        PackageVersionDTO pv = gson.fromJson(obj, PackageVersionDTO.class);
                        pvList.add(pv);
                    }
                    total = pvList.size();
                    XHLog.v(Log.XH_STORAGE_TAG, "pvList.size()=" + pvList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty list reports baseCode with a message and ends the chain without
                // touching outDir.
                if(total == 0){
                    if(callback == null) {
                        XHLog.v(Log.XH_STORAGE_TAG, "callback is null");
                    } else {
                        XHLog.v(Log.XH_STORAGE_TAG, "before callback.onEvent");
                        callback.onEvent(CommonUtils.baseCode, "\u5df2\u662f\u6700\u65b0\uff0c\u4e0d\u9700\u8981\u66f4\u65b0\uff01");
                    }
                    return;
                }
                // Clears everything in outDir, including any earlier download.db, so the first
                // package unpacks into an empty directory without merging.
                currentFile = new File(outDir);
                deleteFilesInDir(currentFile);
                isMerge = false;
                myMsg = Message.obtain();
                myMsg.what = 1;
                mHandler.sendMessage(myMsg);
            } else {
                // Any non-success result ends the chain and is passed to the client unchanged.
                XHLog.e(Log.XH_STORAGE_TAG, "\u8bf7\u6c42\u9898\u5e93\u4e0b\u8f7d\u5730\u5740\u5931\u8d25");
                if(callback == null) {
                    XHLog.v(Log.XH_STORAGE_TAG, "callback is null");
                } else {
                    XHLog.v(Log.XH_STORAGE_TAG, "before callback.onEvent");
                    callback.onEvent(result, "\u8bf7\u6c42\u9898\u5e93\u4e0b\u8f7d\u5730\u5740\u5931\u8d25");
                }
            }
        }

        // Only logs; packages arrive through download, not this path.
        @Override
        public void onRecvDate(int requestId, byte[] data, int length, String arg) {
            Log.i(Log.XH_STORAGE_TAG, " \u6536\u5230 Tcp\u5305\uff1a");
        }

        @Override
        public void onProgress(int requestId, double total, double now, String arg) {
            Log.i(Log.XH_STORAGE_TAG, " total\uff1d" + total + " now\uff1d" + now);
        }
    };
    private final NetworkCallback downloadCallback = new NetworkCallback() {


        @Override
        public void onEvent(int requestId, int result, String responseHeader, String responseBody) {
            // Success hands the saved archive to stage 2; a failure reports its code and no
            // further message is posted.
            if (result == CommonUtils.baseCode) { // success
                XHLog.v(Log.XH_STORAGE_TAG, "id = " + requestId);
                myMsg = Message.obtain();
                myMsg.what = 2;
                mHandler.sendMessage(myMsg);
            } else {
                if (callback == null) {
                    XHLog.v(Log.XH_STORAGE_TAG, "callback is null");
                } else {
                    XHLog.v(Log.XH_STORAGE_TAG, "before callback.onEvent");
                    callback.onEvent(result, "\u4e0b\u8f7d\u9898\u5e93\u538b\u7f29\u5305\u5931\u8d25");
                }
            }
        }

        @Override
        public void onRecvDate(int requestId, byte[] data, int length, String arg) {
            Log.i(Log.XH_STORAGE_TAG, " \u6536\u5230 Tcp\u5305\uff1a");
        }

        // Forwards byte counts of the current download to the client as stage 2.
        @Override
        public void onProgress(int requestId, double total, double now, String arg) {
            Log.i(Log.XH_STORAGE_TAG, " total\uff1d" + total + ",now\uff1d" + now);
            if(callback == null) {
                XHLog.v(Log.XH_STORAGE_TAG, "callback is null");
            } else {
                XHLog.v(Log.XH_STORAGE_TAG, "before callback.onEvent");
                callback.onProgress(2, "total\uff1d" + total + ",now\uff1d" + now);
            }
        }
    };


	/**
	 * Runs the native decrypt and decodes the bytes as UTF-8; null is returned only if that
	 * charset is unsupported.
	 */
	public static String decrypt(String code) {
		String s = null;

		try {
			JNIDecrypt(code);
			s = new String(JNIDecrypt(code), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

    /**
     * Converts the string with the platform default charset before native encryption; a null
     * argument throws.
     */
    public static String encrypt(String ss) {
        XHLog.v(Log.XH_STORAGE_TAG, "data.getBytes()="+ss.getBytes().length);
        return JNIEncrypt(ss.getBytes());
     }

    /**
     * Returns the version number.
     */
    private static native String JNIGetVersion(String localpath);

    /**
     * Unpacks the downloaded package into the output directory.
     */
    private static native int JNIUnpack(String zippath, String outpath);

    private static native int JNIMerge(String basePath, String goalpath);

    private static native String JNIEncrypt(byte[] data);

    private static native byte[] JNIDecrypt(String contest);

}
