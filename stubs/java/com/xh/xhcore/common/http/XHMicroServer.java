// Stand-in for com.xh.xhcore.common.http.XHMicroServer of the maker's core library (xhcore): the
// address book of the micro-services. Here every server, the question-proofing server (server
// type "SB103009") and the file server, is the stub server named by the system property xh.server
// (default http://127.0.0.1:18080); this is the one place the stand-ins read it.
package com.xh.xhcore.common.http;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XHMicroServer {
    public static final String SERVER_PROPERTY = "xh.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:18080";
    /** The question-proofing server, the only server type the app asks for. */
    public static final String PROOFING = "SB103009";
    private static final Pattern ORIGIN = Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*");
    private static final XHMicroServer INSTANCE = new XHMicroServer();

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    /** scheme://host:port of the stub server, without a trailing slash. */
    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /** The base URL of a server type; null for a type the address book does not have. */
    public String getServerUrl(String serverType) {
        return PROOFING.equals(serverType) ? getServer() : null;
    }

    /** The URL with its scheme, host and port replaced by the stub server's (a URL without them is kept). */
    public static String onStubServer(String url) {
        Matcher m = ORIGIN.matcher(url);
        return m.find() ? getServer() + url.substring(m.end()) : url;
    }

    /** Answers the address book, {"SB103009": "<server>"}, on the main thread. */
    public void getMicroServiceIPListWithRESTFul(final XHRequestCallBack.HttpCallBack<String> callBack) {
        final JsonObject servers = new JsonObject();
        servers.addProperty(PROOFING, getServer());
        StubHttp.deliver(true, () -> callBack.success(servers.toString()));
    }
}
