package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Stands in, on 127.0.0.1, for the two servers the app talks to: the question-proofing server
 * (server type "SB103009", see {@link Proofing}) and the file server behind HttpUrl's ZIP_UPLOAD
 * and BATCH_DOWNLOAD. Payloads go straight in the body as JSON; an error is an HTTP error status
 * with {"message": ...}. State lives in memory and starts from data/proofing.json; every other
 * file in the data folder is served by the file server under its own name.
 *
 * File server wire format:
 * - POST /XHFileServer/file/zip/upload/{key}, body a zip: each entry is stored under the md5 of
 *   its bytes; the answer is [{url, md5}] in entry order.
 * - POST /XHFileServer/file/batch/download/{key}, body a JSON array of file URLs: the answer is a
 *   zip with one entry per URL, named by the URL's last path segment.
 * - GET /XHFileServer/file/download/{name}: the stored bytes.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 18080;
    static final Gson GSON = new Gson();
    private static final String FILES = "/XHFileServer/file/";

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = args.length > 1 ? new File(args[1]) : defaultDataDir();
        start(port, data);
        System.out.println("Stub server on http://127.0.0.1:" + port + " (data " + data + ")");
    }

    /** Starts on the given port (0 picks a free one) with the data folder stubs/server/data. */
    public static StubServer start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    private static File defaultDataDir() {
        return new File("stubs/server/data");
    }

    private StubServer(int port, File dataDir) throws IOException {
        File[] list = dataDir.listFiles();
        if (list == null) throw new IOException("no data folder " + dataDir.getAbsolutePath());
        JsonObject data = null;
        for (File f : list) {
            if (f.getName().equals("proofing.json")) {
                data = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            } else if (f.isFile()) {
                files.put(f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
        if (data == null) throw new IOException("no proofing.json in " + dataDir.getAbsolutePath());
        new Proofing(data).addRoutes(this);
        route("POST", FILES + "zip/upload/[^/]+", this::upload);
        route("POST", FILES + "batch/download/[^/]+", this::batchDownload);
        route("GET", FILES + "download/([^/]+)", r -> new Raw(file(r.group(1))));

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---- file server ----

    private Object upload(Request r) throws IOException {
        JsonArray result = new JsonArray();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(r.body))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                byte[] bytes = readAll(zip);
                String md5 = md5(bytes);
                files.put(md5, bytes);
                JsonObject o = new JsonObject();
                o.addProperty("url", r.base() + FILES + "download/" + md5);
                o.addProperty("md5", md5);
                result.add(o);
            }
        }
        if (result.size() == 0) throw new HttpError(400, "the upload holds no file");
        return result;
    }

    private Object batchDownload(Request r) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (JsonElement url : r.json().getAsJsonArray()) {
                String name = url.getAsString().substring(url.getAsString().lastIndexOf('/') + 1);
                byte[] bytes = file(name);
                zip.putNextEntry(new ZipEntry(name));
                zip.write(bytes);
                zip.closeEntry();
            }
        }
        return new Raw(out.toByteArray());
    }

    private byte[] file(String name) {
        byte[] bytes = files.get(name);
        if (bytes == null) throw new HttpError(404, "no such file: " + name);
        return bytes;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- routing ----

    interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** Raw bytes to answer with, instead of a JSON payload. */
    static final class Raw {
        final byte[] bytes;

        Raw(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    /** Answers with this status and {"message": message}. */
    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Object payload = dispatch(ex);
            if (payload instanceof Raw) {
                out = ((Raw) payload).bytes;
                type = "application/octet-stream";
            } else {
                out = (payload instanceof JsonElement ? payload.toString() : GSON.toJson(payload)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            out = message(e.getMessage());
        } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException | JsonParseException e) {
            status = 400; // a body or parameter of the wrong shape
            out = message("bad request: " + e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = message(String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (route.method.equals(ex.getRequestMethod())) {
                return route.handler.handle(new Request(ex, m));
            }
        }
        throw pathKnown ? new HttpError(405, ex.getRequestMethod() + " is not served on " + path)
                : new HttpError(404, "no such path: " + path);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One request: its query, body and the groups its path matched. */
    static final class Request {
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        private final Matcher path;
        private final String host;

        Request(HttpExchange ex, Matcher path) throws IOException {
            this.path = path;
            this.host = ex.getRequestHeaders().getFirst("Host");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) query.put(decode(pair), "");
                    else query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                body = readAll(in);
            }
        }

        private static String decode(String s) throws UnsupportedEncodingException {
            return URLDecoder.decode(s, "UTF-8");
        }

        String group(int i) throws UnsupportedEncodingException {
            return decode(path.group(i));
        }

        /** A query parameter that must be present. */
        String param(String name) {
            String v = query.get(name);
            if (v == null) throw new HttpError(400, "missing query parameter " + name);
            return v;
        }

        String param(String name, String defaultValue) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? defaultValue : v;
        }

        long number(String name, String defaultValue) {
            String v = param(name, defaultValue);
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "query parameter " + name + " is not a number: " + v);
            }
        }

        JsonElement json() {
            String text = new String(body, StandardCharsets.UTF_8);
            JsonElement e = new JsonParser().parse(text);
            if (e.isJsonNull()) throw new HttpError(400, "a JSON body is needed");
            return e;
        }

        /** scheme://host:port this request was sent to, for the URLs the answers hand out. */
        String base() {
            return "http://" + host;
        }
    }
}
