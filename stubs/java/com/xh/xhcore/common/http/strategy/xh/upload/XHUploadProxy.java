// Stand-in for com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy of the maker's core
// library (xhcore), written from its caller (ShowQuestionPresenter). request() zips the local files,
// in their order, into the body of one POST to the zip-upload URL, sent to the stub server (see
// XHMicroServer) off the main thread; success gets the file server's answer, [{url, md5}] in the
// order of the local paths.
package com.xh.xhcore.common.http.strategy.xh.upload;

import com.xh.xhcore.common.http.StubHttp;
import com.xh.xhcore.common.http.XHRequestCallBack.XHUploadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class XHUploadProxy {
    private static final AtomicInteger IDS = new AtomicInteger();
    private String url;
    private String[] localPaths = new String[0];
    private boolean exchangeToMainThread = true;
    private XHUploadCallBack callBack;

    public static XHUploadProxy createOkHttp() {
        return new XHUploadProxy();
    }

    public XHUploadProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    /** An array, not varargs: Kotlin passes toTypedArray() without a spread. */
    public XHUploadProxy setLocalPaths(String[] localPaths) {
        this.localPaths = localPaths == null ? new String[0] : localPaths.clone();
        return this;
    }

    /** The real library's request options (a timeout); the stand-in keeps its own. */
    public XHUploadProxy setRequestJsonParams(String params) {
        return this;
    }

    public XHUploadProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return this;
    }

    /** The remote sub-folder on the real file server; the stub file server keeps one flat store. */
    public XHUploadProxy setAliyunExtraPath(List<String> path) {
        return this;
    }

    public XHUploadProxy setCallback(XHUploadCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public XHUploadProxy request() {
        int id = IDS.incrementAndGet();
        StubHttp.background(() -> upload(id));
        return this;
    }

    private void upload(int id) {
        try {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (int i = 0; i < localPaths.length; i++) {
                    out.putNextEntry(new ZipEntry(i + "_" + new File(localPaths[i]).getName())); // unique names, same order
                    out.write(Files.readAllBytes(new File(localPaths[i]).toPath()));
                    out.closeEntry();
                }
            }
            StubHttp.Reply reply = StubHttp.exchange("POST", url, "application/zip", zip.toByteArray());
            if (reply.ok()) StubHttp.deliver(exchangeToMainThread, () -> callBack.success(id, reply.text()));
            else failed(reply.status, reply.message());
        } catch (IOException | RuntimeException e) {
            failed(StubHttp.NETWORK_ERROR, StubHttp.describe(e));
        }
    }

    private void failed(int code, String msg) {
        StubHttp.deliver(exchangeToMainThread, () -> callBack.failed(code, msg));
    }
}
