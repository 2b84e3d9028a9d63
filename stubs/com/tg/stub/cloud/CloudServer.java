// Stands in for the cloud server: one in-memory HTTP server on 127.0.0.1 and a free port.
package com.tg.stub.cloud;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Every answer is {"ok":1,"code":200,"msg":"success","data":...}; a refused call answers ok 0 with
 * its own code, an unknown token answers HTTP 401, a handler that breaks answers HTTP 500.
 * Endpoints live in one table: {@link #on(String, boolean, Endpoint)} adds one (other parts add
 * theirs the same way). {@link #start()} points the app's hosts at the server through the
 * {@link EnvironmentProxy#HOST_PROPERTY} setting.
 */
public final class CloudServer {

    /** One endpoint: gets the call, returns the data part of the answer or throws ApiError. */
    public interface Endpoint {
        Object handle(Call call) throws ApiError;
    }

    /** A refusal with the code and message the app shows. */
    public static final class ApiError extends Exception {
        public final int code;
        public final int httpStatus;

        public ApiError(int code, String msg) {
            this(code, msg, 200);
        }

        public ApiError(int code, String msg, int httpStatus) {
            super(msg);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }

    /** One request: its params (query and JSON or form body joined), headers and signed-in user. */
    public static final class Call {
        public final String method;
        public final String path;
        public final JsonObject params;
        public final Map<String, List<String>> headers;
        public final CloudState.User user;
        public final String token;

        Call(String method, String path, JsonObject params, Map<String, List<String>> headers, CloudState.User user, String token) {
            this.token = token;
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.user = user;
        }

        /** The param as text, or "" when absent. */
        public String str(String key) {
            JsonElement e = params.get(key);
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String require(String key) throws ApiError {
            String v = str(key);
            if (v.isEmpty()) throw new ApiError(400, "missing " + key);
            return v;
        }

        /** Comma-separated ids ("a,b," gives a and b). */
        public List<String> list(String key) {
            List<String> out = new ArrayList<>();
            for (String s : str(key).split(",")) {
                if (!s.trim().isEmpty()) out.add(s.trim());
            }
            return out;
        }
    }

    private static final class Route {
        final boolean auth;
        final Endpoint endpoint;

        Route(boolean auth, Endpoint endpoint) {
            this.auth = auth;
            this.endpoint = endpoint;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    final List<String> requestLog = new CopyOnWriteArrayList<>();
    private final CloudState state = new CloudState();
    /** Object storage: the stored files (cloud recordings, event images) by key. */
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private HttpServer server;
    /** The persistent socket the app opens at /ws. */
    SocketEndpoints sockets;
    private int port;

    public CloudServer() {
        CloudEndpoints.register(this);
        LaunchEndpoints.register(this);
        AccountEndpoints.register(this);
        HomeEndpoints.register(this);
        MessageEndpoints.register(this);
        AddDeviceEndpoints.register(this);
        PlaybackEndpoints.register(this);
        CallEndpoints.register(this);
        WebEndpoints.register(this);
        GlueEndpoints.register(this);
        LampEndpoints.register(this);
        ApEndpoints.register(this);
        RestEndpoints.register(this);
        SimEndpoints.register(this);
        VisitorEndpoints.register(this);
        NamingEndpoints.register(this);
        MineEndpoints.register(this);
    }

    /** Adds (or replaces) the endpoint for a path; auth means a valid token is required. */
    public CloudServer on(String path, boolean auth, Endpoint endpoint) {
        routes.put(normalize(path), new Route(auth, endpoint));
        return this;
    }

    /** Stores a file in the object storage under its key ("deviceId/ossId/time"). */
    public CloudServer putObject(String key, byte[] content) {
        objects.put(key, content);
        return this;
    }

    public CloudState state() {
        return state;
    }

    /** Paths asked so far, in order ("POST /app/user/login"), and each stored object served ("GET /objects/KEY"). */
    public List<String> requests() {
        return Collections.unmodifiableList(requestLog);
    }

    /** Starts on a free port and points the app's hosts at it. */
    public CloudServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.createContext(PlaybackEndpoints.OBJECTS, ex -> PlaybackEndpoints.serveObject(this, ex));
        sockets = SocketEndpoints.open();
        server.createContext(SocketEndpoints.PATH, ex -> sockets.redirect(ex));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        port = server.getAddress().getPort();
        System.setProperty(EnvironmentProxy.HOST_PROPERTY, baseUrl());
        EnvironmentProxy.initStatic();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
        if (sockets != null) sockets.close();
        sockets = null;
        System.clearProperty(EnvironmentProxy.HOST_PROPERTY);
        EnvironmentProxy.initStatic();
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    private static String normalize(String path) {
        String p = path.trim();
        if (!p.startsWith("/")) p = "/" + p;
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = normalize(ex.getRequestURI().getPath());
        requestLog.add(ex.getRequestMethod() + " " + path);
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            Route route = routes.get(path);
            if (route == null) throw new ApiError(404, "no such endpoint: " + path, 404);
            JsonObject params = readParams(ex);
            String token = token(ex);
            CloudState.User user = state.userByToken(token);
            if (route.auth && user == null) throw new ApiError(401, "Unauthorized", 401);
            Object data = route.endpoint.handle(new Call(ex.getRequestMethod(), path, params, ex.getRequestHeaders(), user, token));
            answer.addProperty("ok", 1);
            answer.addProperty("code", 200);
            answer.addProperty("msg", "success");
            answer.add("data", GSON.toJsonTree(data));
        } catch (ApiError e) {
            status = e.httpStatus;
            answer.addProperty("ok", 0);
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer.addProperty("ok", 0);
            answer.addProperty("code", 500);
            answer.addProperty("msg", "server error: " + e);
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String token(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) return null;
        return auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth.trim();
    }

    private static JsonObject readParams(HttpExchange ex) throws IOException {
        JsonObject params = new JsonObject();
        addForm(params, ex.getRequestURI().getRawQuery());
        String body = readAll(ex.getRequestBody()).trim();
        if (body.isEmpty()) return params;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") || body.startsWith("{")) {
            JsonElement parsed = JsonParser.parseString(body);
            if (parsed.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                    params.add(e.getKey(), e.getValue());
                }
            }
        } else {
            addForm(params, body);
        }
        return params;
    }

    private static void addForm(JsonObject params, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.addProperty(k, v);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs the server until the process ends: prints its address (the start command uses it). */
    public static void main(String[] args) throws Exception {
        CloudServer s = new CloudServer().start();
        System.out.println("cloud server at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
