// Stand-in for com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy of the maker's
// core library (xhcore), written from its callers (BaseModel and the presenters): a fluent request
// to a server type's relative path. request() sends it off the main thread over plain
// HttpURLConnection and answers on the main looper: a 2xx payload parsed with Gson into the
// callback's type argument (a String gets the raw JSON text), anything else failed(status, the
// error body's message). cancel() silences both callbacks.
package com.xh.xhcore.common.http.strategy.xh.request;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xh.xhcore.common.http.StubHttp;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack.HttpCallBack;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class XHRequestOkHttpProxy {
    private static final Gson GSON = new Gson();
    private String serverType = "", url = "", method = "GET", body;
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private HttpCallBack<?> callBack;
    private volatile boolean cancelled;

    public XHRequestOkHttpProxy setServerType(String serverType) {
        this.serverType = serverType;
        return this;
    }

    /** A path such as /api/v1/...; it may carry its own query string. */
    public XHRequestOkHttpProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    /** "GET", "POST" or "DELETE" (HttpRequest.RequestMethod names). */
    public XHRequestOkHttpProxy setMethod(String method) {
        this.method = method;
        return this;
    }

    /** Sent in the order of the map. */
    public XHRequestOkHttpProxy setQueryParams(Map<String, String> params) {
        queryParams.clear();
        if (params != null) queryParams.putAll(params);
        return this;
    }

    /** A JSON text, sent as application/json. */
    public XHRequestOkHttpProxy setRequestBody(String body) {
        this.body = body;
        return this;
    }

    public XHRequestOkHttpProxy setCallback(HttpCallBack<?> callBack) {
        this.callBack = callBack;
        return this;
    }

    public XHRequestOkHttpProxy request() {
        StubHttp.background(this::send);
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    @SuppressWarnings("unchecked")
    private void send() {
        HttpCallBack<Object> cb = (HttpCallBack<Object>) callBack;
        try {
            String base = XHMicroServer.getInstance().getServerUrl(serverType);
            if (base == null) {
                failed(cb, StubHttp.NETWORK_ERROR, "unknown server type " + serverType, "");
                return;
            }
            StubHttp.Reply reply = StubHttp.exchange(method, base + url + query(), "application/json; charset=utf-8",
                    body == null ? null : body.getBytes(StandardCharsets.UTF_8));
            if (!reply.ok()) {
                failed(cb, reply.status, reply.message(), reply.message());
                return;
            }
            Type type = resultType();
            Object result = type == String.class ? reply.text() : GSON.fromJson(reply.text(), type);
            if (result == null) {
                failed(cb, StubHttp.BAD_PAYLOAD, "empty payload", "");
                return;
            }
            StubHttp.deliver(true, () -> {
                if (!cancelled && cb != null) cb.success(result);
            });
        } catch (IOException | JsonParseException e) {
            failed(cb, e instanceof IOException ? StubHttp.NETWORK_ERROR : StubHttp.BAD_PAYLOAD, StubHttp.describe(e), "");
        }
    }

    private void failed(HttpCallBack<Object> cb, int code, String msg, String businessMsg) {
        StubHttp.deliver(true, () -> {
            if (cancelled || cb == null) return;
            cb.setBusinessErrorMsg(businessMsg);
            cb.failed(code, msg);
        });
    }

    private String query() throws UnsupportedEncodingException {
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> p : queryParams.entrySet()) {
            q.append(q.length() == 0 && !url.contains("?") ? '?' : '&').append(URLEncoder.encode(p.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        return q.toString();
    }

    /** T of the callback's class, read from its generic superclass (the anonymous subclass's HttpCallBack<T>). */
    private Type resultType() {
        for (Class<?> c = callBack == null ? Object.class : callBack.getClass(); c != Object.class; c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType && ((ParameterizedType) s).getRawType() == HttpCallBack.class) {
                return ((ParameterizedType) s).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
