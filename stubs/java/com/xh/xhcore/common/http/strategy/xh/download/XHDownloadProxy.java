// Stand-in for com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy of the maker's core
// library (xhcore), written from its callers (QuestionListPresenter, SpotListPresenter,
// ShowQuestionPresenter). A single download (setUrl) GETs the file into savePath; a batch
// (setBatchDownloadUrl + setUrls) POSTs the JSON array of URLs to the file server's batch path and
// unpacks the zip it answers into the folder savePath, each file named by its URL's last path
// segment. Both go to the stub server (see XHMicroServer), off the main thread.
package com.xh.xhcore.common.http.strategy.xh.download;

import com.google.gson.Gson;
import com.xh.xhcore.common.http.StubHttp;
import com.xh.xhcore.common.http.XHRequestCallBack.XHDownloadCallBack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class XHDownloadProxy {
    private String url, batchDownloadUrl, savePath;
    private final List<String> urls = new ArrayList<>();
    private boolean exchangeToMainThread = true;
    private XHDownloadCallBack callBack;

    public static XHDownloadProxy createOkHttp() {
        return new XHDownloadProxy();
    }

    public XHDownloadProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    public XHDownloadProxy setBatchDownloadUrl(String batchDownloadUrl) {
        this.batchDownloadUrl = batchDownloadUrl;
        return this;
    }

    /** The file of a single download, the folder of a batch. */
    public XHDownloadProxy setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public XHDownloadProxy setUrls(String... urls) {
        return setUrls((Object) urls);
    }

    /** The batch's URLs as an array or an Iterable (Kotlin passes toTypedArray() without a spread). */
    public XHDownloadProxy setUrls(Object urls) {
        this.urls.clear();
        Iterable<?> items = urls instanceof Object[] ? Arrays.asList((Object[]) urls)
                : urls instanceof Iterable ? (Iterable<?>) urls : new ArrayList<>();
        for (Object u : items) this.urls.add(String.valueOf(u));
        return this;
    }

    /** The real library's request options; the stub file server takes none. */
    public XHDownloadProxy setRequestJsonParams(String params) {
        return this;
    }

    public XHDownloadProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return this;
    }

    public XHDownloadProxy setCallback(XHDownloadCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public XHDownloadProxy request() {
        StubHttp.background(this::download);
        return this;
    }

    private void download() {
        try {
            StubHttp.Reply reply = batchDownloadUrl != null
                    ? StubHttp.exchange("POST", batchDownloadUrl, "application/json; charset=utf-8",
                    new Gson().toJson(urls).getBytes(StandardCharsets.UTF_8))
                    : StubHttp.exchange("GET", url, null, null);
            if (!reply.ok()) {
                failed(reply.status, reply.message());
                return;
            }
            if (batchDownloadUrl != null) unzip(reply.body, new File(savePath));
            else write(new File(savePath), reply.body);
            StubHttp.deliver(exchangeToMainThread, () -> callBack.success(savePath));
        } catch (IOException | RuntimeException e) {
            failed(StubHttp.NETWORK_ERROR, StubHttp.describe(e));
        }
    }

    private void failed(int code, String msg) {
        StubHttp.deliver(exchangeToMainThread, () -> callBack.failed(code, msg));
    }

    private static void unzip(byte[] zip, File folder) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.isDirectory()) write(new File(folder, new File(e.getName()).getName()), StubHttp.readAll(in));
            }
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) throw new IOException("cannot make folder " + parent);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
