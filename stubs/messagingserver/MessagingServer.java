// Stand-in for the messaging service the SDK (com.calroto) talks to, which can't be had: a small
// HTTP server on localhost that speaks the SDK's own wire format (JSON of the
// com.calroto.transport.thrift structs). It holds streams with their members, events with assigned
// sequence numbers, stream metadata, block lists and uploaded content, authenticates with a nonce
// challenge answered by an identity token from apiserver.IdentityTokens, and pushes new events,
// typing indicators and notices of metadata changes to the other members' sessions through a long
// poll.
package messagingserver;

import apiserver.IdentityTokens;

import com.calroto.transport.sync.SyncTransport;
import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.thrift.sync.ErrorCode;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.EventType;
import com.calroto.transport.thrift.sync.Response;
import com.calroto.transport.thrift.sync.Stream;
import com.calroto.transport.thrift.sync.StreamMetadata;
import com.calroto.transport.util.UuidCodec;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * handle routes each request on its first path segment. The root path, config, the session POST
 * and the upload or download of an existing content slot need no session; every other route looks
 * up the Authorization session token, and an unknown one gets a 401 whose error headers carry a
 * fresh nonce. Answering that nonce with a verified identity token creates a session and its
 * queue. push fills the queues of the other members' sessions, and a push poll drains one, waiting
 * up to ten seconds for the first event. Most state sits in plain maps guarded by the server's
 * monitor, and each upload is guarded by its own.
 */
public final class MessagingServer implements HttpHandler {
    /**
     * Upload chunk size the server's config asks for.
     */
    static final long CHUNK_SIZE = 4096;
    private static final long PUSH_WAIT_MILLIS = 10000;

    private static final class Failure extends Exception {
        final int status;
        final ErrorCode code;

        Failure(int status, ErrorCode code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final class StreamState {
        final UUID id;
        final Set<String> members = new LinkedHashSet<>();
        final List<Event> events = new ArrayList<>();
        final long createdAt = System.currentTimeMillis();
        final Map<String, String> values = new HashMap<>();
        final Map<String, Long> keySeqs = new HashMap<>();
        long metadataSeq;
        boolean deleted;

        StreamState(UUID id) {
            this.id = id;
        }

        Stream toStream() {
            Stream stream = new Stream();
            stream.streamIdBuffer = ByteBuffer.wrap(UuidCodec.toBytes(id));
            stream.memberIds = new HashSet<>(members);
            stream.participants = new HashSet<>();
            stream.syncVersion = 1;
            stream.seq = events.size();
            stream.version = metadataSeq + 1;
            stream.createdAt = createdAt;
            return stream;
        }

        /**
         * The values set and keys deleted after since, or a full snapshot when since is null.
         */
        StreamMetadata metadata(Long since) {
            StreamMetadata metadata = new StreamMetadata();
            metadata.seq = metadataSeq;
            metadata.values = new HashMap<>();
            if (since != null) metadata.deletedKeys = new HashSet<>();
            for (Map.Entry<String, Long> entry : keySeqs.entrySet()) {
                String key = entry.getKey();
                if (since != null && entry.getValue() <= since) continue;
                if (values.containsKey(key)) {
                    metadata.values.put(key, values.get(key));
                } else if (since != null) {
                    metadata.deletedKeys.add(key);
                }
            }
            return metadata;
        }
    }

    private static final class Upload {
        final long size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Upload(long size) {
            this.size = size;
        }
    }

    private final HttpServer server;
    private final String url;
    private final Set<String> nonces = new HashSet<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, BlockingQueue<Event>> pushQueues = new ConcurrentHashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<UUID, StreamState> streams = new HashMap<>();
    private final Map<String, Map<String, Long>> blocks = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    private MessagingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * Starts a server on the port (0 for any free one).
     */
    public static MessagingServer start(int port) throws IOException {
        return new MessagingServer(port);
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Set<String> getBlockedUsers(String userId) {
        Map<String, Long> blocked = blocks.get(userId);
        return blocked == null ? Collections.<String>emptySet() : new HashSet<>(blocked.keySet());
    }

    //==============================================================================================
    // Routing
    //==============================================================================================

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
        String query = exchange.getRequestURI().getRawQuery();
        boolean policy = "policies".equals(path[0]);
        try {
            byte[] body = read(exchange.getRequestBody());
            if (path[0].isEmpty()) {
                reply(exchange, 200, "{}");
            } else if ("config".equals(path[0])) {
                reply(exchange, 200, "{\"version\":1,\"chunkSize\":" + CHUNK_SIZE + "}");
            } else if ("content".equals(path[0])) {
                content(exchange, method, path, body);
            } else if ("session".equals(path[0]) && "POST".equals(method)) {
                reply(exchange, 200, SyncTransport.GSON.toJson(answer(map(body))));
            } else {
                String token = sessionToken(exchange);
                String userId = user(token);
                if ("push".equals(path[0])) {
                    reply(exchange, 200, SyncTransport.GSON.toJson(poll(token)));
                } else if (policy) {
                    reply(exchange, 200, SyncTransport.GSON.toJson(policies(userId, method, path)));
                } else {
                    Object result = route(token, userId, method, path, query, body);
                    reply(exchange, result == null ? 204 : 200, result == null ? null : SyncTransport.GSON.toJson(result));
                }
            }
        } catch (Failure f) {
            reply(exchange, f.status, SyncTransport.GSON.toJson(error(f, policy)));
        } catch (RuntimeException e) {
            reply(exchange, 400, SyncTransport.GSON.toJson(error(new Failure(400, ErrorCode.UNSPECIFIED_ERROR, String.valueOf(e)), policy)));
        }
    }

    private Object route(String token, String userId, String method, String[] path, String query, byte[] body) throws Failure {
        String route = method + " " + path[0] + "/" + (path.length > 1 ? "*" : "") + (path.length > 2 ? "/" + path[2] : "");
        switch (route) {
            case "GET session/":
                return Collections.singletonMap("user_id", userId);
            case "DELETE session/":
                endSession(token);
                return null;
            case "PUT push-token/":
                putPushToken(userId, map(body).get("token"));
                return null;
            case "GET streams/":
                return listStreams(userId);
            case "POST streams/":
                return createStream(userId, SyncTransport.GSON.fromJson(json(body), Stream.class));
            case "DELETE streams/*":
                deleteStream(userId, UUID.fromString(path[1]));
                return null;
            case "GET streams/*/events":
                return getEvent(userId, UUID.fromString(path[1]), Integer.parseInt(path[3]));
            case "POST streams/*/events":
                return postEvent(userId, UUID.fromString(path[1]), SyncTransport.GSON.fromJson(json(body), Event.class));
            case "POST streams/*/typing":
                typing(userId, UUID.fromString(path[1]), SyncTransport.GSON.fromJson(json(body), Event.class));
                return null;
            case "GET streams/*/metadata":
                return metadata(userId, UUID.fromString(path[1]), since(query), null);
            case "POST streams/*/metadata":
                return metadata(userId, UUID.fromString(path[1]), since(query), SyncTransport.GSON.fromJson(json(body), StreamMetadata.class));
            default:
                throw new Failure(404, ErrorCode.UNSPECIFIED_ERROR, "No route " + route);
        }
    }

    //==============================================================================================
    // Sessions: a request without a valid session gets a fresh nonce to answer
    //==============================================================================================

    private static String sessionToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String prefix = "Layer session-token=\"";
        return header != null && header.startsWith(prefix) && header.endsWith("\"")
                ? header.substring(prefix.length(), header.length() - 1) : null;
    }

    private synchronized String user(String token) throws Failure {
        String userId = token == null ? null : sessions.get(token);
        if (userId == null) {
            String nonce = UUID.randomUUID().toString();
            nonces.add(nonce);
            throw new Failure(401, ErrorCode.UNAUTHORIZED, "nonce:" + nonce);
        }
        return userId;
    }

    private synchronized Map<String, String> answer(Map<String, String> request) throws Failure {
        String nonce = request.get("nonce");
        if (nonce == null || !nonces.remove(nonce)) {
            throw new Failure(401, ErrorCode.EIT_NONCE_NOT_FOUND, "Unknown nonce");
        }
        String userId = IdentityTokens.verify(request.get("identity_token"), nonce);
        if (userId == null) {
            throw new Failure(401, ErrorCode.EIT_SIGNATURE_VERIFICATION_FAILED, "Identity token not valid for this nonce");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        pushQueues.put(token, new LinkedBlockingQueue<Event>());
        Map<String, String> session = new HashMap<>();
        session.put("session_token", token);
        session.put("user_id", userId);
        return session;
    }

    private synchronized void endSession(String token) {
        sessions.remove(token);
        pushQueues.remove(token);
    }

    private synchronized void putPushToken(String userId, String pushToken) {
        pushTokens.put(userId, pushToken);
    }

    //==============================================================================================
    // Push: events for a session wait in its queue until its next poll
    //==============================================================================================

    private List<Event> poll(String token) {
        List<Event> events = new ArrayList<>();
        BlockingQueue<Event> queue = pushQueues.get(token);
        try {
            Event first = queue.poll(PUSH_WAIT_MILLIS, TimeUnit.MILLISECONDS);
            if (first != null) {
                events.add(first);
                queue.drainTo(events);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return events;
    }

    private void push(StreamState stream, String fromUserId, Event event) {
        for (Map.Entry<String, String> session : sessions.entrySet()) {
            if (stream.members.contains(session.getValue()) && !session.getValue().equals(fromUserId)) {
                BlockingQueue<Event> queue = pushQueues.get(session.getKey());
                if (queue != null) queue.offer(event);
            }
        }
    }

    private Event notice(StreamState stream, String userId, EventType type) {
        Event event = new Event();
        event.type = type;
        event.streamIdBuffer = ByteBuffer.wrap(UuidCodec.toBytes(stream.id));
        event.creatorId = userId;
        return event;
    }

    //==============================================================================================
    // Streams, events and metadata
    //==============================================================================================

    private StreamState member(String userId, UUID streamId) throws Failure {
        StreamState stream = streams.get(streamId);
        if (stream == null || !stream.members.contains(userId)) {
            throw new Failure(404, ErrorCode.STREAM_NOT_FOUND, "No stream " + streamId);
        }
        if (stream.deleted) {
            throw new Failure(410, ErrorCode.STREAM_DELETED, "Stream deleted " + streamId);
        }
        return stream;
    }

    private synchronized Response listStreams(String userId) {
        Response response = new Response();
        response.streams = new HashSet<>();
        for (StreamState stream : streams.values()) {
            if (!stream.deleted && stream.members.contains(userId)) {
                response.streams.add(stream.toStream());
            }
        }
        return response;
    }

    /**
     * Creates the stream under the id the client chose; creating it again returns it.
     */
    private synchronized Response createStream(String userId, Stream request) throws Failure {
        UUID id = request.streamIdBuffer == null ? UUID.randomUUID() : UuidCodec.toUuid(request.getStreamIdBytes());
        StreamState stream = streams.get(id);
        if (stream == null) {
            stream = new StreamState(id);
            if (request.memberIds != null) stream.members.addAll(request.memberIds);
            stream.members.add(userId);
            streams.put(id, stream);
            push(stream, userId, notice(stream, userId, EventType.MEMBER_ADDED));
        }
        Response response = new Response();
        response.stream = member(userId, id).toStream();
        return response;
    }

    private synchronized void deleteStream(String userId, UUID streamId) throws Failure {
        StreamState stream = member(userId, streamId);
        stream.deleted = true;
        push(stream, userId, notice(stream, userId, EventType.MEMBER_REMOVED));
    }

    private synchronized Response getEvent(String userId, UUID streamId, int seq) throws Failure {
        StreamState stream = member(userId, streamId);
        if (seq < 1 || seq > stream.events.size()) {
            throw new Failure(404, ErrorCode.EVENT_NOT_FOUND, "No event " + seq);
        }
        Response response = new Response();
        response.event = stream.events.get(seq - 1);
        return response;
    }

    /**
     * Appends the event with the next seq, the time and its creator, and pushes it to the other
     * members.
     */
    private synchronized Response postEvent(String userId, UUID streamId, Event request) throws Failure {
        StreamState stream = member(userId, streamId);
        if (request.type == null || request.type.ordinal() >= EventType.TYPING_STARTED.ordinal()) {
            throw new Failure(400, ErrorCode.INVALID_CONTENT, "Not a stream event: " + request.type);
        }
        if ((request.type == EventType.READ || request.type == EventType.DELETION) && request.targetSeq == null) {
            throw new Failure(400, ErrorCode.TARGET_SEQ_REQUIRED, "No target seq");
        }
        if ((request.type == EventType.MEMBER_ADDED || request.type == EventType.MEMBER_REMOVED) && request.memberId == null) {
            throw new Failure(400, ErrorCode.MEMBER_ID_REQUIRED, "No member id");
        }
        Event event = new Event(request);
        event.sequence = stream.events.size() + 1;
        event.syncVersion = 1;
        event.creatorId = userId;
        event.timestamp = System.currentTimeMillis();
        event.streamIdBuffer = ByteBuffer.wrap(UuidCodec.toBytes(streamId));
        stream.events.add(event);
        if (event.type == EventType.MEMBER_ADDED) stream.members.add(event.memberId);
        push(stream, userId, event);
        if (event.type == EventType.MEMBER_REMOVED) stream.members.remove(event.memberId);
        Response response = new Response();
        response.event = event;
        return response;
    }

    private synchronized void typing(String userId, UUID streamId, Event request) throws Failure {
        StreamState stream = member(userId, streamId);
        if (request.type == null || request.type.ordinal() < EventType.TYPING_STARTED.ordinal()) {
            throw new Failure(400, ErrorCode.INVALID_CONTENT, "Not a typing indicator: " + request.type);
        }
        push(stream, userId, notice(stream, userId, request.type));
    }

    /**
     * Applies a patch, if any, under the next metadata seq, then answers with the metadata since
     * the given seq.
     */
    private synchronized Response metadata(String userId, UUID streamId, Long since, StreamMetadata patch) throws Failure {
        StreamState stream = member(userId, streamId);
        if (patch != null) {
            long seq = ++stream.metadataSeq;
            if (patch.values != null) {
                for (Map.Entry<String, String> entry : patch.values.entrySet()) {
                    stream.values.put(entry.getKey(), entry.getValue());
                    stream.keySeqs.put(entry.getKey(), seq);
                }
            }
            if (patch.deletedKeys != null) {
                for (String key : patch.deletedKeys) {
                    stream.values.remove(key);
                    stream.keySeqs.put(key, seq);
                }
            }
            // The other members' clients sync on any pushed notice but a typing one; a metadata
            // change has no event type of its own, so it goes out as a members notice
            push(stream, userId, notice(stream, userId, EventType.MEMBER_ADDED));
        }
        Response response = new Response();
        response.streamMetadata = stream.metadata(since);
        return response;
    }

    private static Long since(String query) {
        return query != null && query.startsWith("since=") ? Long.valueOf(query.substring(6)) : null;
    }

    //==============================================================================================
    // Policies: each user's block list with the time of each block
    //==============================================================================================

    private synchronized com.calroto.transport.thrift.policy.Response policies(String userId, String method, String[] path) throws Failure {
        Map<String, Long> blocked = blocks.get(userId);
        if (blocked == null) {
            blocked = new HashMap<>();
            blocks.put(userId, blocked);
        }
        if (path.length > 1) {
            String target = decode(path[1]);
            if ("PUT".equals(method)) {
                blocked.put(target, System.currentTimeMillis());
            } else if ("DELETE".equals(method)) {
                blocked.remove(target);
            } else {
                throw new Failure(405, ErrorCode.UNSPECIFIED_ERROR, method);
            }
        }
        com.calroto.transport.thrift.policy.Response response = new com.calroto.transport.thrift.policy.Response();
        response.timestamps = new HashMap<>(blocked);
        return response;
    }

    //==============================================================================================
    // Content: resumable uploads (Content-Range, 308 with the stored Range) and ranged downloads
    //==============================================================================================

    private void content(HttpExchange exchange, String method, String[] path, byte[] body) throws IOException, Failure {
        if ("POST".equals(method) && path.length == 1) {
            user(sessionToken(exchange));
            Content request = SyncTransport.GSON.fromJson(json(body), Content.class);
            Content slot = new Content();
            slot.id = request.id == null ? UUID.randomUUID().toString() : request.id;
            slot.mimeType = request.mimeType;
            slot.size = request.size;
            slot.uploadUrl = url + "/content/" + slot.id;
            slot.downloadUrl = slot.uploadUrl;
            synchronized (this) {
                if (!uploads.containsKey(slot.id)) uploads.put(slot.id, new Upload(request.size));
            }
            Response response = new Response();
            response.contents = Collections.singleton(slot);
            reply(exchange, 200, SyncTransport.GSON.toJson(response));
            return;
        }
        Upload upload;
        synchronized (this) {
            upload = path.length == 2 ? uploads.get(path[1]) : null;
        }
        if (upload == null) {
            throw new Failure(404, ErrorCode.CONTENT_NOT_FOUND, "No content");
        }
        synchronized (upload) {
            int stored = upload.data.size();
            String range = exchange.getRequestHeaders().getFirst("Content-Range");
            if ("PUT".equals(method) && range != null && range.startsWith("bytes */")) {
                if (stored > 0 && stored < upload.size) {
                    exchange.getResponseHeaders().add("Range", "bytes=0-" + (stored - 1));
                }
                reply(exchange, stored >= upload.size ? 200 : 308, null);
            } else if ("PUT".equals(method)) {
                int start = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
                if (start > stored) {
                    throw new Failure(400, ErrorCode.INVALID_CONTENT, "Chunk at " + start + " after " + stored + " bytes");
                }
                byte[] kept = Arrays.copyOf(upload.data.toByteArray(), start);
                upload.data.reset();
                upload.data.write(kept);
                upload.data.write(body);
                reply(exchange, upload.data.size() >= upload.size ? 201 : 200, null);
            } else if ("GET".equals(method) && stored >= upload.size) {
                byte[] data = upload.data.toByteArray();
                String requested = exchange.getRequestHeaders().getFirst("Range");
                int from = requested == null ? 0 : Integer.parseInt(requested.substring(6, requested.indexOf('-')));
                if (from > 0) {
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                }
                byte[] part = Arrays.copyOfRange(data, from, data.length);
                exchange.sendResponseHeaders(from > 0 ? 206 : 200, part.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(part);
                }
            } else {
                throw new Failure(404, ErrorCode.CONTENT_NOT_FOUND, "Content not uploaded");
            }
        }
    }

    //==============================================================================================
    // HTTP helpers
    //==============================================================================================

    /**
     * The error body; a 401 for a missing session carries the nonce to answer in its headers.
     */
    private static Object error(Failure failure, boolean policy) {
        Map<String, String> headers = new HashMap<>();
        String message = failure.getMessage();
        if (message != null && message.startsWith("nonce:")) {
            headers.put("nonce", message.substring(6));
            message = "Authentication required";
        }
        if (policy) {
            com.calroto.transport.thrift.policy.Response response = new com.calroto.transport.thrift.policy.Response();
            response.error = new com.calroto.transport.thrift.policy.Error();
            response.error.code = failure.status == 401 ? com.calroto.transport.thrift.policy.ErrorCode.POLICY_UNAUTHORIZED
                    : com.calroto.transport.thrift.policy.ErrorCode.POLICY_UNSPECIFIED_ERROR;
            response.error.message = message;
            response.error.headers = headers;
            return response;
        }
        Response response = new Response();
        response.error = new com.calroto.transport.thrift.sync.Error();
        response.error.code = failure.code;
        response.error.message = message;
        response.error.headers = headers;
        return response;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        if (json != null) exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String json(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static Map<String, String> map(byte[] body) {
        return SyncTransport.GSON.fromJson(json(body), new TypeToken<Map<String, String>>() {
        }.getType());
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
