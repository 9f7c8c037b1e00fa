// Part of the network stand-ins, not of the maker's core library (xhcore): the plain
// HttpURLConnection exchange, the worker threads and the main-looper delivery that
// XHRequestOkHttpProxy, XHDownloadProxy, XHUploadProxy and networkclient.HttpRequest share. Every
// URL goes to the stub server (XHMicroServer.onStubServer), never to the host it names.
package com.xh.xhcore.common.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubHttp {
    /** Error codes of the stand-ins: no answer from the server, and an answer of the wrong shape. */
    public static final int NETWORK_ERROR = -1, BAD_PAYLOAD = -2;
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(task -> {
        Thread t = new Thread(task, "stub-http");
        t.setDaemon(true);
        return t;
    });

    private StubHttp() {
    }

    /** The server's answer. */
    public static final class Reply {
        public final int status;
        public final byte[] body;

        Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public boolean ok() {
            return status >= 200 && status < 300;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The error body's "message", else its text, else the status line; never null. */
        public String message() {
            try {
                JsonElement e = new JsonParser().parse(text());
                if (e.isJsonObject() && e.getAsJsonObject().has("message")) return e.getAsJsonObject().get("message").getAsString();
            } catch (RuntimeException notJson) {
                // fall through to the text
            }
            return body.length > 0 ? text() : "HTTP " + status;
        }
    }

    /** One blocking exchange with the stub server; body may be null. */
    public static Reply exchange(String method, String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(XHMicroServer.onStubServer(url)).openConnection();
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) return new Reply(status, new byte[0]);
            try {
                return new Reply(status, readAll(in));
            } finally {
                in.close();
            }
        } finally {
            c.disconnect();
        }
    }

    public static void background(Runnable task) {
        WORKERS.execute(task);
    }

    /** Runs the callback on the main looper, or right here when onMain is false. */
    public static void deliver(boolean onMain, Runnable callback) {
        if (onMain) new Handler(Looper.getMainLooper()).post(callback);
        else callback.run();
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** An exception's message for a failed() callback; never null. */
    public static String describe(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
