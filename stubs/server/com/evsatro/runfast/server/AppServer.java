/*
 * Replacement of the app's server (the real one can't be had here): a small working server on the JDK's
 * com.sun.net.httpserver, holding its state in memory, seeded from the JSON files beside it. It answers
 * the endpoints the app's jobs call, in the envelope the app reads: {"code": 200, "message", "data"}.
 * Each area's endpoints live in their own *Routes class, registered in the constructor.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class AppServer {
    /** The port R.string.base_url names. */
    public static final int PORT = 47123;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";

    private static AppServer instance;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new HashMap<>();
    /** Logged-in sessions: token to merchant. */
    private final Map<String, JSONObject> sessions = new HashMap<>();

    public final AuthRoutes auth;
    public final OrderRoutes orders;
    public final FundRoutes fund;
    public final UploadRoutes uploads;
    public final MineRoutes mine;
    public final PrintRoutes print;
    public final MeituanRoutes meituan;
    public final TeamRoutes team;
    public final SendRoutes send;
    public final DeliveryRoutes delivery;

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        auth = new AuthRoutes(this);
        orders = new OrderRoutes(this);
        fund = new FundRoutes(this);
        uploads = new UploadRoutes(this);
        mine = new MineRoutes(this);
        print = new PrintRoutes(this);
        meituan = new MeituanRoutes(this);
        team = new TeamRoutes(this);
        send = new SendRoutes(this);
        delivery = new DeliveryRoutes(this);
        reset();
        http.start();
    }

    /** Starts the server once per process and returns it. */
    public static synchronized AppServer start() {
        if (instance == null) {
            try {
                instance = new AppServer();
            } catch (IOException e) {
                throw new IllegalStateException("the server replacement cannot listen on port " + PORT, e);
            }
        }
        return instance;
    }

    /** Back to the seeded state: every area reloads its seed, every session ends. */
    public synchronized void reset() {
        sessions.clear();
        auth.reset();
        orders.reset();
        fund.reset();
        uploads.reset();
        mine.reset();
        print.reset();
        meituan.reset();
        team.reset();
        send.reset();
        delivery.reset();
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A route for every path that starts with prefix (files, pages). */
    void prefixRoute(String prefix, Route route) {
        prefixRoutes.put(prefix, route);
    }

    static JSONObject seed(String name) {
        try (InputStream in = AppServer.class.getResourceAsStream(name)) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String login(JSONObject merchant) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, merchant);
        return token;
    }

    synchronized void endSessions(JSONObject merchant) {
        sessions.values().removeIf(m -> m == merchant);
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Route route = routes.get(path);
        for (Map.Entry<String, Route> prefix : prefixRoutes.entrySet()) {
            if (route == null && path.startsWith(prefix.getKey())) {
                route = prefix.getValue();
            }
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (route == null) {
            status = 404;
            body = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            Call call = new Call(exchange, path);
            JSONObject envelope = new JSONObject(true);
            try {
                Object result;
                synchronized (this) {
                    result = route.handle(call);
                }
                if (result instanceof Raw) {
                    type = ((Raw) result).type;
                    body = ((Raw) result).bytes;
                    send(exchange, status, type, body);
                    return;
                }
                envelope.put("code", 200);
                envelope.put("message", "成功");
                envelope.put("data", result);
            } catch (ApiError e) {
                if (e.code == 401) {
                    status = 401;
                }
                envelope.put("code", e.code);
                envelope.put("message", e.getMessage());
            } catch (RuntimeException e) {
                // a fault of this server: an error answer, not a dropped connection
                log(path + " failed: " + e);
                envelope.put("code", 500);
                envelope.put("message", "服务器错误");
            }
            body = envelope.toJSONString().getBytes(StandardCharsets.UTF_8);
            log(exchange.getRequestMethod() + " /" + path + " " + call.params + " -> " + envelope.toJSONString());
        }
        send(exchange, status, type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One endpoint: returns the data of a 200 answer, or throws ApiError for another code. */
    interface Route {
        Object handle(Call call) throws ApiError;
    }

    /** An answer with another code than 200; 401 also sets the HTTP status (login expired). */
    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A body sent as it is, not in the envelope. */
    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A file sent in a multipart form. */
    static class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** One request: its query and form parameters, and the merchant its token belongs to. */
    class Call {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        final String token;
        final String path;
        final String remoteAddress;
        final com.sun.net.httpserver.Headers headers;

        Call(HttpExchange exchange, String path) throws IOException {
            this.path = path;
            remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
            headers = exchange.getRequestHeaders();
            parse(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(buf);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(buf.toString(StandardCharsets.UTF_8));
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(buf.toByteArray(), contentType.substring(contentType.indexOf("boundary=") + 9));
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(key, value);
            }
        }

        /** Form fields go into params, files into files (field name to its name and bytes). */
        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = attribute(head, "name");
                String filename = attribute(head, "filename");
                if (filename != null) {
                    files.put(name, new Upload(filename, content.getBytes(StandardCharsets.ISO_8859_1)));
                } else if (name != null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private String attribute(String head, String name) {
            int at = head.indexOf(" " + name + "=\"");
            return at < 0 ? null : head.substring(at + name.length() + 3, head.indexOf('"', at + name.length() + 3));
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** A parameter that must be given. */
        String required(String name, String message) throws ApiError {
            String value = param(name);
            if (value.isEmpty()) {
                throw new ApiError(400, message);
            }
            return value;
        }

        /** The logged-in merchant; an unknown token means the login expired. */
        JSONObject merchant() throws ApiError {
            JSONObject merchant = sessions.get(token);
            if (merchant == null) {
                throw new ApiError(401, "登录失效，请重新登录");
            }
            return merchant;
        }
    }
}
