// Stand-in for com.xh.xhcore.common.http.XHRequestCallBack of the maker's core library (xhcore),
// written from its callers: the three callbacks the app subclasses anonymously. The stand-ins call
// them on the main thread and never with a null argument.
package com.xh.xhcore.common.http;

public class XHRequestCallBack {

    /** One request's answer: its payload parsed into T (for String, the raw JSON text), or the error. */
    public abstract static class HttpCallBack<T> {
        private String businessErrorMsg = "";

        public abstract void success(T result);

        public abstract void failed(int errorCode, String msg);

        /** The message of the server's error body for the last failure; "" when there is none. */
        public String getBusinessErrorMsg() {
            return businessErrorMsg;
        }

        public void setBusinessErrorMsg(String msg) {
            businessErrorMsg = msg == null ? "" : msg;
        }
    }

    public abstract static class XHDownloadCallBack {
        /** savePath: the file, or for a batch the folder, the download was saved to. */
        public abstract void success(String savePath);

        public abstract void failed(int code, String errorMsg);
    }

    public abstract static class XHUploadCallBack {
        /** jsonParam: [{url, md5}] for the uploaded files, in the order of the local paths. */
        public abstract void success(int id, String jsonParam);

        public abstract void failed(int code, String msg);
    }
}
