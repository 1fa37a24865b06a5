package com.bm.jyg.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, which can't be had here. A small HTTP server on loopback that
 * answers the paths the app calls with the JSON its callers read ("status" "1" or "0", "msg",
 * "data"). Its state lives in memory, loaded from the seed files in stubs/server/seed, and each
 * area of the app has its own class of routes that does the work on that state.
 */
public class StubServer {
    /** Path of the app's API under the server (APIConstant.BASE_URL). */
    public static final String APP = "/talenteam/app";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StubServer instance;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

    /** Files sent by the app, served under /files/ beside those in stubs/server/seed/files. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    /** The query each path was last asked with, as an access log keeps it ("" for none). */
    public final Map<String, String> queries = new ConcurrentHashMap<String, String>();

    public Accounts accounts;
    public Cities cities;
    public Buildings buildings;
    public Reports reports;
    public Wallets wallets;
    public Profiles profiles;
    public Settings settings;
    public MainScreen mainScreen;

    /** One path's work: the answer is sent as JSON. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** The parameters of a request: query, form fields and uploaded files. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, Upload> files = new HashMap<String, Upload>();

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        reset();
    }

    /**
     * Starts the server once on a free port and points the app at it through the system properties
     * jyg.base.url and jyg.api.host; they must be set before the app's classes load.
     */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("jyg.base.url", instance.url(APP));
            System.setProperty("jyg.api.host", instance.url("/"));
        }
        return instance;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** Drops all state and loads the seed data again. */
    public synchronized void reset() {
        routes.clear();
        files.clear();
        queries.clear();
        accounts = new Accounts(this);
        cities = new Cities(this);
        buildings = new Buildings(this);
        reports = new Reports(this);
        wallets = new Wallets(this);
        profiles = new Profiles(this);
        settings = new Settings(this);
        mainScreen = new MainScreen(this);
    }

    /** Registers the work for a path under the app's API. */
    public void route(String path, Route route) {
        routes.put(APP + path, route);
    }

    /** Registers the work for a path from the server's root. */
    public void routeFromRoot(String path, Route route) {
        routes.put(path, route);
    }

    /** Keeps a file the app sent and gives the address it is served at. */
    public String keep(Upload upload) {
        String name = files.size() + 1 + "_" + upload.fileName;
        files.put(name, upload.bytes);
        return url("/files/" + name);
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("status", "1");
        answer.put("msg", "成功");
        answer.put("data", data);
        return answer;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("status", "0");
        answer.put("msg", msg);
        return answer;
    }

    /** Reads a seed file of stubs/server/seed. */
    public static JsonElement seed(String name) {
        try {
            String json = new String(Files.readAllBytes(Paths.get("stubs/server/seed", name)), StandardCharsets.UTF_8);
            return GSON.fromJson(json, JsonElement.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonArray seedArray(String name) {
        return seed(name).getAsJsonArray();
    }

    public static JsonObject seedObject(String name) {
        return seed(name).getAsJsonObject();
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] answer;
        int code = 200;
        try {
            Request request = read(exchange);
            queries.put(request.path, java.util.Objects.toString(exchange.getRequestURI().getRawQuery(), ""));
            Route route = routes.get(request.path);
            if (route == null && request.path.startsWith("/files/")) {
                answer = file(request.path.substring("/files/".length()));
                code = answer == null ? 404 : 200;
                answer = answer == null ? new byte[0] : answer;
            } else if (route == null) {
                code = 404;
                answer = ("no route " + request.path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object result;
                synchronized (this) {
                    result = route.handle(request);
                }
                if (result instanceof byte[]) {
                    answer = (byte[]) result;
                } else {
                    answer = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                }
            }
        } catch (Exception e) {
            code = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private byte[] file(String name) throws IOException {
        if (files.containsKey(name)) {
            return files.get(name);
        }
        java.nio.file.Path path = Paths.get("stubs/server/seed/files", name);
        return Files.isRegularFile(path) ? Files.readAllBytes(path) : null;
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headStart = start + boundary.length() + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf("\r\n" + boundary, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(headStart, headEnd);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            if (fileName != null) {
                request.files.put(name, new Upload(fileName, content));
            } else {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String attribute(String head, String name) {
        String key = " " + name + "=\"";
        int at = head.indexOf(key);
        return at < 0 ? null : head.substring(at + key.length(), head.indexOf('"', at + key.length()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
