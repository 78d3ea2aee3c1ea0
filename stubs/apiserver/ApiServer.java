// Stand-in for the app's API server, which can't be had here: a small HTTP server on localhost
// (the JDK's com.sun.net.httpserver) that answers the paths the app's API interfaces call
// (network/AccountApi, rest/api/*, the screens' ...Api interfaces, ServiceRequest's /service/v2
// calls) from the data it holds in memory (ApiData), so that what the app sends changes what it
// later reads. Endpoints are registered by the *Endpoints classes, one route(...) line each.
//
// Replies: 200 with a JSON body; failures answer with their HTTP status and
//     {"error": {"type": "not_authorized", "message": "...", ...}}
// where type is one of not_authorized, does_not_exist, already_exists, invalid_input, not_found,
// unknown_error (does_not_exist may carry "initial_data": {first_name, last_name, avatar, email}).
// A session is found from the gbst query parameter or the Authorization header ("GBST <gbst>" or
// the bare gbst).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    /**
     * One endpoint. Returns the JSON body of a 200 reply, or a {@link Media} to send as it is;
     * throws {@link ApiError} to refuse.
     */
    interface Handler {
        Object handle(Call call) throws IOException;
    }

    private static final Gson GSON = new Gson();
    private static final List<Route> ROUTES = new ArrayList<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static volatile ApiData data = ApiData.seed();

    static {
        AccountEndpoints.register();
        GuideEndpoints.register();
        AttendeeEndpoints.register();
        ScheduleEndpoints.register();
        FeedEndpoints.register();
        PushEndpoints.register();
        PhotoEndpoints.register();
        route("GET", "/media/{name}", call -> data.media.get(call.param("name")));
    }

    private ApiServer() {
    }

    /**
     * Starts serving on the given port of the loopback address and returns {@link #url()}. Port 0
     * means the port of the app's host setting (the "sydato.api.host" property) when it names
     * this machine (a free one when that is taken), else a free one. A server already running is kept when port is 0 or its own,
     * since the app keeps the host it first read; another port restarts it.
     */
    public static synchronized String start(int port) throws IOException {
        if (server != null && (port == 0 || port == server.getAddress().getPort())) {
            return url();
        }
        stop();
        if (port == 0) {
            URI host = URI.create(System.getProperty("sydato.api.host", "http://invalid"));
            port = "localhost".equals(host.getHost()) || "127.0.0.1".equals(host.getHost()) ? Math.max(host.getPort(), 0) : 0;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            // Taken, e.g. by the stand-in of another Robolectric sandbox in this JVM.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        server.createContext("/", ApiServer::serve);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "apiserver");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        return url();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * The base URL, e.g. http://localhost:41234 (no trailing slash), or null when not started.
     */
    public static synchronized String url() {
        return server == null ? null : "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * Drops everything the app has sent and puts back the seed data.
     */
    public static void reset() {
        data = ApiData.seed();
    }

    /**
     * The data served, for tests to add to or look at; hold no reference across {@link #reset()}.
     */
    public static ApiData data() {
        return data;
    }

    static void route(String method, String path, Handler handler) {
        ROUTES.add(new Route(method, path, handler));
    }

    /**
     * Builds a JSON object from key/value pairs; null values are left out, and a List becomes an
     * array of its JSON elements.
     */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof List) {
                JsonArray array = new JsonArray();
                for (Object item : (List<?>) value) {
                    array.add((JsonElement) item);
                }
                value = array;
            }
            if (value != null) {
                object.add((String) keysAndValues[i], value instanceof JsonElement
                        ? (JsonElement) value : GSON.toJsonTree(value));
            }
        }
        return object;
    }

    /**
     * A media path such as /media/avatar-3.jpg as the URL the app loads it from.
     */
    static String mediaUrl(String path) {
        return path == null ? null : url() + path;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object reply = dispatch(new Call(exchange));
            if (reply instanceof Media) {
                type = ((Media) reply).type;
                body = ((Media) reply).bytes;
            } else {
                body = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            e.body.addProperty("message", e.getMessage());
            body = GSON.toJson(obj("error", e.body)).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            body = GSON.toJson(obj("error", obj("type", "unknown_error", "message", String.valueOf(e))))
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object dispatch(Call call) throws IOException {
        String[] path = segments(call.exchange.getRequestURI().getPath());
        boolean pathFound = false;
        for (Route route : ROUTES) {
            Map<String, String> params = route.match(path);
            if (params != null) {
                pathFound = true;
                if (route.method.equals(call.exchange.getRequestMethod())) {
                    call.pathParams.putAll(params);
                    Object reply;
                    synchronized (data) {
                        reply = route.handler.handle(call);
                    }
                    if (reply == null) {
                        throw new ApiError(404, "not_found", "Not found");
                    }
                    return reply;
                }
            }
        }
        throw new ApiError(pathFound ? 405 : 404, "not_found", "No endpoint for "
                + call.exchange.getRequestMethod() + " " + call.exchange.getRequestURI().getPath());
    }

    /**
     * Splits a path into its segments; repeated and trailing slashes don't count, so the paths
     * built under either base URL of the app match.
     */
    private static String[] segments(String path) {
        String trimmed = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.segments = segments(path);
            this.handler = handler;
        }

        /**
         * The {name} segments bound to the path's values, or null when the path doesn't match.
         */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    /**
     * A refusal: the HTTP status, the error type and message, and any more fields of the error
     * object.
     */
    static final class ApiError extends RuntimeException {
        final int status;
        final JsonObject body;

        ApiError(int status, String type, String message, Object... more) {
            super(message);
            this.status = status;
            this.body = obj(more);
            body.addProperty("type", type);
        }
    }

    /**
     * A stored file (an uploaded avatar, a guide icon), served as it is.
     */
    static final class Media {
        final String type;
        final byte[] bytes;

        Media(String type, byte[] bytes) {
            this.type = type == null || type.isEmpty() ? "image/jpeg" : type;
            this.bytes = bytes;
        }
    }

    /**
     * A multipart part: its file name and type when it is a file, and its content.
     */
    static final class Part {
        final String filename;
        final String type;
        final byte[] bytes;

        Part(String filename, String type, byte[] bytes) {
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /**
     * One request: its path, query and multipart parameters, headers and body.
     */
    static final class Call {
        private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
        private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");
        private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*(.*)$");

        final HttpExchange exchange;
        final Map<String, String> pathParams = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        final Map<String, Part> parts = new HashMap<>();
        final byte[] body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.body = exchange.getRequestBody().readAllBytes();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    query.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)),
                            eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String contentType = header("Content-Type");
            Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
            if (contentType != null && contentType.startsWith("multipart/") && boundary.find()) {
                readParts(boundary.group(1));
            }
        }

        /**
         * Lenient on purpose: ServiceRequest ends its parts with an opening boundary and never
         * closes the body.
         */
        private void readParts(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : text.split(Pattern.quote("--" + boundary))) {
                if (chunk.startsWith("\r\n")) {
                    chunk = chunk.substring(2);
                }
                int headEnd = chunk.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(headEnd < 0 ? "" : chunk.substring(0, headEnd));
                if (name.find()) {
                    String head = chunk.substring(0, headEnd);
                    String content = chunk.substring(headEnd + 4);
                    if (content.endsWith("\r\n")) {
                        content = content.substring(0, content.length() - 2);
                    }
                    Matcher filename = FILENAME.matcher(head);
                    Matcher type = TYPE.matcher(head);
                    parts.put(name.group(1), new Part(filename.find() ? filename.group(1) : null,
                            type.find() ? type.group(1).trim() : null,
                            content.getBytes(StandardCharsets.ISO_8859_1)));
                }
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /**
         * A path, query or multipart text parameter, in that order; null when absent.
         */
        String param(String name) {
            if (pathParams.containsKey(name)) {
                return pathParams.get(name);
            }
            if (query.containsKey(name)) {
                return query.get(name);
            }
            Part part = parts.get(name);
            return part == null ? null : part.text();
        }

        String required(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(400, "invalid_input", name + " is required");
            }
            return value;
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(400, "invalid_input", "A JSON object body is required");
            }
        }

        /**
         * The session's token: the gbst parameter, else the Authorization header's last word.
         */
        String token() {
            String token = param("gbst");
            String authorization = header("Authorization");
            if (token == null && authorization != null) {
                token = authorization.substring(authorization.lastIndexOf(' ') + 1);
            }
            return token;
        }

        /**
         * The signed-in user of this request; refuses with 401 when there is none.
         */
        ApiData.User user() {
            ApiData.User user = data.sessions.get(token());
            if (user == null) {
                throw new ApiError(401, "not_authorized", "Not signed in");
            }
            return user;
        }

        ApiData data() {
            return data;
        }
    }
}
