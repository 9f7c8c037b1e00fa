// Stand-in for com.xh.networkclient.HttpRequest of the maker's network client library, written from
// its callers: BaseModel uses RequestMethod's names, ExamBookManager (reached by nothing in the app)
// REST requests and downloads. Those go to the stub server (see XHMicroServer) on a worker thread,
// and the callback is called there too.
package com.xh.networkclient;

import com.xh.xhcore.common.http.StubHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpRequest {
    public static final int SUCCESS = 107000000;
    private static final HttpRequest INSTANCE = new HttpRequest();
    private final AtomicInteger ids = new AtomicInteger();
    private final Set<Integer> stopped = Collections.synchronizedSet(new HashSet<Integer>());

    public enum RequestMethod {
        GET, POST, PUT, DELETE
    }

    public static HttpRequest getInstance() {
        return INSTANCE;
    }

    /** headers: the only caller sends none, and the stand-in sends none. Returns the request id. */
    public int requestWithRESTful(String url, RequestMethod method, Map<String, String> headers, String body, NetworkCallback cb) {
        int id = ids.incrementAndGet();
        StubHttp.background(() -> {
            int result;
            String text;
            try {
                StubHttp.Reply reply = StubHttp.exchange(method.name(), url, "application/json; charset=utf-8",
                        body == null ? null : body.getBytes(StandardCharsets.UTF_8));
                result = reply.ok() ? SUCCESS : reply.status;
                text = reply.text();
            } catch (IOException e) {
                result = StubHttp.NETWORK_ERROR;
                text = StubHttp.describe(e);
            }
            if (!stopped.remove(id)) cb.onEvent(id, result, "", text);
        });
        return id;
    }

    /** Saves the file at url to savePath. Returns the request id. */
    public int download(String url, String savePath, Object extra, NetworkCallback cb) {
        int id = ids.incrementAndGet();
        StubHttp.background(() -> {
            int result;
            try {
                StubHttp.Reply reply = StubHttp.exchange("GET", url, null, null);
                result = reply.ok() ? SUCCESS : reply.status;
                if (reply.ok()) {
                    try (OutputStream out = new FileOutputStream(new File(savePath))) {
                        out.write(reply.body);
                    }
                    if (!stopped.contains(id)) cb.onProgress(id, reply.body.length, reply.body.length, "");
                }
            } catch (IOException e) {
                result = StubHttp.NETWORK_ERROR;
            }
            if (!stopped.remove(id)) cb.onEvent(id, result, "", "");
        });
        return id;
    }

    /** The request's callback is not called any more. */
    public void stop(int id) {
        stopped.add(id);
    }
}
