/*
 * Stand-in for the app's cloud server (the API behind http://app.example/route/app, its file
 * hosts, and the relay of commands to the devices), so that the app runs on this machine. It
 * listens on 127.0.0.1; the app's host names reach it through stubs/server/hosts. It answers by
 * the request's "method" parameter from an in-memory store seeded from seed*.json, and serves the
 * files under stubs/server/files.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** The secret the app signs with (Api's placeholder). */
    static final String SECRET = "YOUR_APP_SECRET";

    /** A failed call: code and message, as the app's PackageModel reads them. */
    static class ApiError extends Exception {
        final int code;
        /** A result that goes with the code, for the few the app reads one of (null: none). */
        Object result;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A result that comes with the envelope's "data" text (the few replies the app reads it from). */
    static class Reply {
        final Object result;
        final String data;

        Reply(Object result, String data) {
            this.result = result;
            this.data = data;
        }
    }

    /** One API method: the request's parameters and the signed-in user (null for open methods). */
    interface Method {
        Object call(Map<String, String> params, JsonObject user) throws ApiError;
    }

    private static StubServer running;

    final JsonObject store;
    final File root;
    /** An API request as it arrived. */
    public static class Received {
        public final String verb;
        public final String path;
        public final String authorization;
        public final Map<String, String> params;

        Received(HttpExchange ex, Map<String, String> params) {
            verb = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            this.params = params;
        }
    }

    /** While set, every request is answered 503, as by a server that is down (a test sets it). */
    public volatile boolean down;

    /** Every API request received, in order: what tests check. */
    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, Method> open = new HashMap<>();
    /** A plain request answered by path or by method, without the API's envelope: bytes as a file, a String as a page, else JSON; null is "not found". */
    interface Page {
        Object serve(Map<String, String> params, String contentType, byte[] body);
    }

    final Map<String, Page> pages = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Method> paths = new HashMap<>();
    private final HttpServer http;

    private StubServer(int port, File root) throws IOException {
        this.root = root;
        store = new JsonObject();
        // seed.json and each area's seed-*.json: their tables side by side
        for (File seed : root.listFiles((dir, name) -> name.startsWith("seed") && name.endsWith(".json"))) {
            for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(new InputStreamReader(new java.io.FileInputStream(seed), StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                store.add(table.getKey(), table.getValue());
            }
        }
        Methods.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
        // the same answers over TLS on port server.tls.port (443), with the key in server.tls.keystore
        String keystore = System.getProperty("server.tls.keystore");
        if (keystore != null) {
            try (InputStream in = new java.io.FileInputStream(keystore)) {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, "changeit".toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, "changeit".toCharArray());
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("server.tls.port", 443)), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                https.setExecutor(Executors.newCachedThreadPool());
                https.createContext("/", this::handle);
                https.start();
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
    }

    /** Starts the server once per JVM on port server.port (80), from stubs/server (server.root). */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(Integer.getInteger("server.port", 80), new File(System.getProperty("server.root", "stubs/server")));
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("server stand-in listening on 127.0.0.1:" + Integer.getInteger("server.port", 80));
    }

    void method(String name, Method m) {
        methods.put(name, m);
    }

    void openMethod(String name, Method m) {
        open.put(name, m);
    }

    /** The method registered so far under the name, or null: an area answering its part of a shared method hands the rest on to it. */
    Method method(String name) {
        return methods.get(name);
    }

    /** A URL path answered as JSON with no method parameter and no sign (the language, ad and update hosts). */
    void path(String path, Method m) {
        paths.put(path, m);
    }

    /** The collection of the store named, created empty on first use. */
    public JsonArray table(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    /** The first row of the table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            reply(ex, 503, new byte[0], "text/plain");
            return;
        }
        try {
            String path = ex.getRequestURI().getPath();
            File file = file(path);
            if (file != null) {
                serveFile(ex, file);
                return;
            }
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            Page page = pages.containsKey(path) ? pages.get(path) : pages.get(String.valueOf(params.get("method")));
            if (page == null) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            received.add(new Received(ex, params));
            if (page != null) {
                Object out = page.serve(params, ex.getRequestHeaders().getFirst("Content-Type"), body);
                byte[] bytes = out instanceof byte[] ? (byte[]) out : (out instanceof String ? (String) out : new Gson().toJson(out)).getBytes(StandardCharsets.UTF_8);
                reply(ex, out == null ? 404 : 200, bytes, out instanceof byte[] ? "application/octet-stream" : out instanceof String ? "text/html;charset=utf-8" : "application/json;charset=utf-8");
                return;
            }
            JsonElement out;
            if (paths.containsKey(path)) {
                try {
                    out = new Gson().toJsonTree(paths.get(path).call(params, null));
                } catch (ApiError e) {
                    reply(ex, 404, e.getMessage().getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                }
            } else {
                out = answer(params);
            }
            reply(ex, 200, new Gson().toJson(out).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JsonObject answer(Map<String, String> params) {
        JsonObject out = new JsonObject();
        try {
            if (!sign(params).equals(params.get("sign"))) {
                throw new ApiError(1002, "签名错误");
            }
            String name = params.get("method");
            Object result;
            if (open.containsKey(name)) {
                result = open.get(name).call(params, null);
            } else if (methods.containsKey(name)) {
                JsonObject user = find("users", "accessToken", String.valueOf(params.get("accessToken")));
                if (user == null) {
                    throw new ApiError(1004, "登录已失效");
                }
                result = methods.get(name).call(params, user);
            } else {
                throw new ApiError(1001, "未知接口: " + name);
            }
            out.addProperty("code", 0);
            out.addProperty("message", "成功");
            if (result instanceof Reply) {
                out.addProperty("data", ((Reply) result).data);
                result = ((Reply) result).result;
            }
            out.add("result", new Gson().toJsonTree(result));
        } catch (ApiError e) {
            out.addProperty("code", e.code);
            out.addProperty("message", e.getMessage());
            out.add("result", new Gson().toJsonTree(e.result));
        }
        return out;
    }

    /** MD5 of secret + each key and value, sorted by key, without sign + secret, in upper-case hex. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder(SECRET);
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign") && e.getValue() != null) {
                sb.append(e.getKey()).append(e.getValue());
            }
        }
        sb.append(SECRET);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file a path names under stubs/server/files, or else under the app's assets (the
     * language pack), or null.
     */
    File file(String path) throws IOException {
        for (File dir : new File[]{new File(root, "files"), new File(root, "../../src/main/assets")}) {
            File file = new File(dir, path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(dir.getCanonicalPath())) {
                return file;
            }
        }
        return null;
    }

    /** Qiniu's etag of a file under 4 MB, which the app checks downloads against: 0x16 and SHA-1, URL-safe Base64. */
    static String etag(File file) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(java.nio.file.Files.readAllBytes(file.toPath()));
            byte[] out = new byte[21];
            out[0] = 0x16;
            System.arraycopy(sha1, 0, out, 1, 20);
            return java.util.Base64.getUrlEncoder().encodeToString(out);
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves a file, honouring a "Range: bytes=N-" request with 206 (resumed downloads). */
    private void serveFile(HttpExchange ex, File file) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        long from = range != null && range.startsWith("bytes=") ? Long.parseLong(range.substring(6, range.indexOf('-'))) : 0;
        byte[] body = new byte[(int) (file.length() - from)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(body);
        }
        if (from > 0) {
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file.length() - 1) + "/" + file.length());
        }
        reply(ex, from > 0 ? 206 : 200, body, "application/octet-stream");
    }

    private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
