/*
 * Talks to the messaging server over HttpURLConnection. Every call goes through send, which adds
 * the app, device and session headers, reads the body, and turns any non-success reply into a
 * SyncException via failure. Sync replies parse into SyncResponse, policy calls use their own
 * reply shape, and session calls use plain string maps. A daemon thread long-polls /push while
 * pushing is set. Large message parts are uploaded in chunks and downloaded by byte range, using
 * files in contentDir.
 */
package com.calroto.transport.sync;

import com.calroto.sdk.internal.content.ContentTransport;
import com.calroto.sdk.internal.content.Settings;
import com.calroto.sdk.internal.syncrecon.sync.UploadEntity;
import com.calroto.transport.auth.Authentication;
import com.calroto.transport.config.Config;
import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.EventType;
import com.calroto.transport.thrift.sync.Response;
import com.calroto.transport.thrift.sync.Stream;
import com.calroto.transport.thrift.sync.StreamMetadata;
import com.calroto.transport.util.UuidCodec;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's HTTP client for the messaging server. Bodies are JSON encodings of the wire structs;
 * the session token goes in the Authorization header, and any reply of 401 with a nonce is a
 * challenge: the token is dropped and the nonce handed to the listener.
 */
public class SyncTransport implements SyncConnection, Authentication {
    /**
     * The wire encoding, shared with the server: stream ids travel as UUID strings.
     */
    public static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(ByteBuffer.class, new TypeAdapter<ByteBuffer>() {
        // Writes the buffer's remaining bytes as a UUID string. Reading through duplicate() leaves
        // the caller's buffer position unchanged. nullSafe() turns a null buffer into JSON null.
        @Override
        public void write(JsonWriter out, ByteBuffer value) throws IOException {
            byte[] bytes = new byte[value.remaining()];
            value.duplicate().get(bytes);
            out.value(UuidCodec.toUuid(bytes).toString());
        }

        @Override
        public ByteBuffer read(JsonReader in) throws IOException {
            // Reverses write: the UUID string becomes its bytes, wrapped at position 0.
            return ByteBuffer.wrap(UuidCodec.toBytes(UUID.fromString(in.nextString())));
        }
    }.nullSafe()).create();

    /**
     * Connect timeout for every request, and read timeout for counted ones.
     */
    private static final int TIMEOUT_MILLIS = 30000;
    /**
     * Read timeout used only for uncounted requests, which is the push poll.
     */
    private static final int PUSH_TIMEOUT_MILLIS = 40000;

    /**
     * onChallenge runs on whichever thread made the failing request. onPush runs on the push
     * thread.
     */
    public interface Listener {
        void onChallenge(String nonce);

        void onPush(List<Event> events);
    }

    private final String baseUrl;
    private final RequestHeaders requestHeaders;
    private final ContentTransport contentTransport;
    private final Settings contentSettings;
    private final File contentDir;
    private final Listener listener;
    /**
     * Raised and lowered by send for requests made with counted true; the finally block keeps the
     * count balanced.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger();
    /**
     * Shared between request threads and the push thread, hence volatile. It is null while
     * unauthenticated, set by answerChallenge or setSession, and cleared by a challenge or
     * deauthenticate.
     */
    private volatile String sessionToken;
    private volatile String userId;
    /**
     * The last challenge nonce, which answerChallenge sends back.
     */
    private volatile String nonce;
    /**
     * pushing and pushThread together decide whether a poll loop continues. Only the thread stored
     * in pushThread keeps polling.
     */
    private volatile boolean pushing;
    private volatile Thread pushThread;

    public SyncTransport(String baseUrl, RequestHeaders requestHeaders, ContentTransport contentTransport, Settings contentSettings,
                         File contentDir, Listener listener) {
        this.baseUrl = baseUrl;
        this.requestHeaders = requestHeaders;
        this.contentTransport = contentTransport;
        this.contentSettings = contentSettings;
        this.contentDir = contentDir;
        this.listener = listener;
    }

    //==============================================================================================
    // Connection and session
    //==============================================================================================

    @Override
    public void connect() throws SyncException {
        // Any success reply from the root path counts as connected.
        send("GET", "/", null, false, true);
    }

    @Override
    public void disconnect() {
        cancelPush();
    }

    @Override
    public void authenticate() throws SyncException {
        // Without a valid session the server replies 401 with a nonce, and failure turns that into
        // a challenge. Only userId is refreshed here; the token stays as it was.
        Map<String, String> session = map(send("GET", "/session", null, false, true));
        userId = session.get("user_id");
    }

    @Override
    public void answerChallenge(String identityToken) throws SyncException {
        Map<String, String> request = new HashMap<>();
        request.put("identity_token", identityToken);
        // Uses the nonce stored by the latest challenge, which is null if no challenge has
        // arrived.
        request.put("nonce", nonce);
        Map<String, String> session = map(send("POST", "/session", GSON.toJson(request), false, true));
        // The new token applies to every later request, including the push poll's next one.
        setSession(session.get("session_token"), session.get("user_id"));
    }

    @Override
    public void deauthenticate(boolean notifyServer) {
        // The push poll is told to stop before the session is dropped.
        cancelPush();
        try {
            // The server is contacted only when there is a session to end.
            if (notifyServer && sessionToken != null) {
                send("DELETE", "/session", null, false, true);
            }
        } catch (SyncException e) {
            // The local session ends even when the server can't be told
        }
        setSession(null, null);
    }

    public final void setSession(String sessionToken, String userId) {
        this.sessionToken = sessionToken;
        this.userId = userId;
    }

    public final String getSessionToken() {
        return sessionToken;
    }

    public final String getAuthenticatedUserId() {
        // Hides a leftover userId while no token is held, for example after a challenge has
        // cleared the token.
        return sessionToken == null ? null : userId;
    }

    @Override
    public boolean setPushToken(String token) throws SyncException {
        send("PUT", "/push-token", GSON.toJson(Collections.singletonMap("token", token)), false, true);
        // Always true; failures are reported by the exception instead.
        return true;
    }

    public final Config fetchConfig() throws SyncException {
        return GSON.fromJson(send("GET", "/config", null, false, true), Config.class);
    }

    //==============================================================================================
    // Push channel: a long poll that returns the events pushed to this session
    //==============================================================================================

    @Override
    public synchronized void beginPush() {
        // Calling this while a poll is already running does nothing.
        if (pushing) return;
        pushing = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, "SyncPush");
        // A daemon thread doesn't keep the JVM alive on its own.
        thread.setDaemon(true);
        pushThread = thread;
        thread.start();
    }

    @Override
    public synchronized void cancelPush() {
        // The thread is not interrupted. It sees the cleared fields once its current request
        // returns, which can take up to the push read timeout, and drops that request's events.
        pushing = false;
        pushThread = null;
    }

    /**
     * Only the current poller can end the push, so an old thread that fails late can't stop a
     * newer one started by beginPush.
     */
    private synchronized void endPush() {
        if (pushThread == Thread.currentThread()) {
            pushing = false;
            pushThread = null;
        }
    }

    private void poll() {
        // Both fields are checked, so a thread replaced by a cancelPush followed by beginPush
        // stops itself.
        while (pushing && pushThread == Thread.currentThread()) {
            try {
                Event[] events = GSON.fromJson(send("GET", "/push", null, false, false), Event[].class);
                // Rechecked after the wait, so events arriving after cancelPush are dropped. Empty
                // batches are not delivered.
                if (pushing && pushThread == Thread.currentThread() && events.length > 0) {
                    listener.onPush(Arrays.asList(events));
                }
            } catch (SyncException e) {
                // Only RETRYABLE_UNKNOWN failures are retried, which covers connection errors and
                // timeouts raised in send. Any other strategy ends the push until beginPush is
                // called again.
                if (e.getRetryStrategy() != RetryStrategy.RETRYABLE_UNKNOWN) {
                    endPush();
                } else {
                    try {
                        // A one-second pause between failed polls keeps an unreachable server from
                        // being retried in a tight loop.
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        endPush();
                    }
                }
            }
        }
    }

    public final void sendTypingIndicator(UUID streamId, EventType type) throws SyncException {
        Event event = new Event();
        event.type = type;
        // The event sent carries only its type.
        send("POST", "/streams/" + streamId + "/typing", GSON.toJson(event), false, true);
    }

    @Override
    public Integer getPendingRequestCount() {
        // The push poll is not counted, because it is sent with counted false.
        return pendingRequests.get();
    }

    //==============================================================================================
    // Sync calls
    //==============================================================================================

    @Override
    public List<StreamRecord> getStreams() throws SyncException {
        return sync(send("GET", "/streams", null, false, true)).getStreams();
    }

    @Override
    public StreamRecord createStream(StreamRecord stream) throws SyncException {
        // Serialized through the Stream wire type rather than by the object's runtime class.
        return sync(send("POST", "/streams", GSON.toJson(stream, Stream.class), false, true)).getStream();
    }

    @Override
    public void deleteStream(UUID streamId) throws SyncException {
        send("DELETE", "/streams/" + streamId, null, false, true);
    }

    @Override
    public void getEvents(UUID streamId, Integer seq, Callback<EventRecord> callback) {
        // Runs synchronously: the callback gets exactly one call before this method returns.
        EventRecord event;
        try {
            event = sync(send("GET", "/streams/" + streamId + "/events/" + seq, null, false, true)).getEvent();
        } catch (SyncException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(event);
    }

    @Override
    public void postEvent(UUID streamId, EventRecord event, Callback<EventRecord> callback) {
        // Same single, synchronous callback as getEvents.
        EventRecord posted;
        try {
            posted = sync(send("POST", "/streams/" + streamId + "/events", GSON.toJson(event, Event.class), false, true)).getEvent();
        } catch (SyncException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(posted);
    }

    @Override
    public StreamMetadata getStreamMetadata(UUID streamId, Long sinceSeq) throws SyncException {
        return sync(send("GET", metadataPath(streamId, sinceSeq), null, false, true)).getMetadata();
    }

    @Override
    public StreamMetadata patchStreamMetadata(UUID streamId, StreamMetadata metadata, Long sinceSeq) throws SyncException {
        return sync(send("POST", metadataPath(streamId, sinceSeq), GSON.toJson(metadata), false, true)).getMetadata();
    }

    private static String metadataPath(UUID streamId, Long sinceSeq) {
        // Example: a null sinceSeq gives /streams/<id>/metadata, while 12 gives
        // /streams/<id>/metadata?since=12.
        return "/streams/" + streamId + "/metadata" + (sinceSeq == null ? "" : "?since=" + sinceSeq);
    }

    @Override
    public Map<String, Date> getBlockedUsers() throws SyncException {
        // Policy calls pass policy as true, so error bodies are parsed with the policy reply
        // shape.
        return policy(send("GET", "/policies", null, true, true)).getTimestamps();
    }

    @Override
    public void blockUser(String userId) throws SyncException {
        // The user id is URL-encoded because it forms part of the path.
        send("PUT", "/policies/" + encode(userId), null, true, true);
    }

    @Override
    public void unblockUser(String userId) throws SyncException {
        send("DELETE", "/policies/" + encode(userId), null, true, true);
    }

    //==============================================================================================
    // Content: large message parts live in files named by their content id
    //==============================================================================================

    public final File getContentFile(String contentId) {
        // Creates the content directory if it doesn't exist yet.
        contentDir.mkdirs();
        return new File(contentDir, contentId);
    }

    /**
     * Reserves the part's slot in the content store and uploads its file in chunks, resuming from
     * what the server already holds.
     *
     * @return The slot, whose downloadUrl the event carries
     */
    public final Content uploadContent(Content part) throws SyncException, IOException {
        Content request = new Content();
        request.id = part.id;
        request.mimeType = part.mimeType;
        request.size = part.size;
        // Only the first content entry of the reply is used as the slot.
        Content slot = sync(send("POST", "/content", GSON.toJson(request), false, true)).getContents().iterator().next();
        File file = getContentFile(part.id);
        // Asks where the server's copy ends, so an interrupted upload resumes there instead of
        // starting from 0.
        long offset = contentTransport.queryUploadOffset(slot.uploadUrl, part.size);
        while (offset < part.size) {
            // Example: with a chunk size of 1000, a size of 2500 and an offset of 2000, the last
            // 500 bytes are sent.
            long length = Math.min(contentSettings.getChunkSize(), part.size - offset);
            contentTransport.uploadChunk(file, slot.uploadUrl, offset, new UploadEntity(file, offset, length));
            // Progress is measured by the server's reported offset, not by the number of bytes
            // sent.
            long next = contentTransport.queryUploadOffset(slot.uploadUrl, part.size);
            // An offset that doesn't advance fails the upload instead of looping forever.
            if (next <= offset) {
                throw new IOException("Upload of " + part.id + " made no progress at " + offset);
            }
            offset = next;
        }
        return slot;
    }

    /**
     * Downloads what is missing of the part's file, resuming after the bytes already there.
     */
    public final File downloadContent(Content part) throws Exception {
        File file = getContentFile(part.id);
        // Bytes already on disk count as downloaded, and the range request starts after them; a
        // missing file has length 0.
        long offset = file.length();
        // A file already at or past the part's size is returned without any request.
        if (offset < part.size) {
            InputStream in = contentTransport.openRange(part.downloadUrl, part.size, offset);
            // Appends when resuming and truncates when starting from 0. copy closes the input
            // stream.
            try (OutputStream out = new FileOutputStream(file, offset > 0)) {
                copy(in, out);
            }
        }
        return file;
    }

    //==============================================================================================
    // HTTP
    //==============================================================================================

    private static SyncResponse sync(String json) {
        return SyncResponse.fromSyncResponse(GSON.fromJson(json, Response.class));
    }

    private static SyncResponse policy(String json) {
        return SyncResponse.fromPolicyResponse(GSON.fromJson(json, com.calroto.transport.thrift.policy.Response.class));
    }

    private static Map<String, String> map(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a required charset, so the catch branch isn't expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends one request and returns the reply body; a reply outside the success group is thrown as
     * a SyncException whose retry strategy follows the server's error code.
     *
     * @param counted Whether the request counts as pending; the push poll does not
     */
    private String send(String method, String path, String body, boolean policy, boolean counted) throws SyncException {
        // Counted before anything can throw and undone in finally, so the count stays balanced on
        // every path.
        if (counted) pendingRequests.incrementAndGet();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            // Ordinary calls time out after 30 seconds; the uncounted push poll times out after 40
            // seconds.
            connection.setReadTimeout(counted ? TIMEOUT_MILLIS : PUSH_TIMEOUT_MILLIS);
            connection.setRequestProperty("LAYER-APP-ID", String.valueOf(requestHeaders.getAppId()));
            connection.setRequestProperty("LAYER-DEVICE-ID", requestHeaders.getDeviceId());
            connection.setRequestProperty("User-Agent", requestHeaders.getUserAgent());
            // The token is read once, so the header uses a single value even if another thread
            // changes it meanwhile.
            String token = sessionToken;
            if (token != null) {
                connection.setRequestProperty("Authorization", "Layer session-token=\"" + token + "\"");
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // For status 400 and above the body comes from getErrorStream, which can be null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            // A reply with no body is read as empty.
            String reply = in == null ? "" : read(in);
            HttpResultCode result = HttpResultCode.fromHttpStatus(status);
            // Error replies are read in full first, so failure can parse their error info.
            if (result.category != 1) {
                throw failure(result, reply, policy);
            }
            return reply;
        } catch (IOException e) {
            // Connection problems, timeouts included, become retryable SyncExceptions carrying
            // CONNECTION_ERROR.
            throw new SyncException(RetryStrategy.RETRYABLE_UNKNOWN, HttpResultCode.CONNECTION_ERROR, e);
        } finally {
            // The connection is released whether or not the request succeeded.
            if (connection != null) connection.disconnect();
            if (counted) pendingRequests.decrementAndGet();
        }
    }

    private SyncException failure(HttpResultCode result, String reply, boolean policy) {
        ErrorInfo info = null;
        try {
            // The body is parsed with the reply shape of the call that failed.
            info = (policy ? policy(reply) : sync(reply)).getError();
        } catch (RuntimeException e) {
            // Not a reply body (e.g. a proxy's page): judged by the status alone
        }
        String challengeNonce = info == null || info.headers == null ? null : info.headers.get("nonce");
        // A challenge needs both a 401 and a nonce in the error headers. A 401 without a nonce is
        // handled as an ordinary failure.
        boolean challenge = result == HttpResultCode.UNAUTHORIZED && challengeNonce != null;
        if (challenge) {
            // Clearing the token makes getAuthenticatedUserId return null and sends later requests
            // without a token until answerChallenge succeeds.
            sessionToken = null;
            nonce = challengeNonce;
            // The listener is called on the failing request's thread, before the exception is
            // thrown.
            listener.onChallenge(challengeNonce);
        }
        ServerErrorCode code = info == null ? null : info.code;
        // A server error code or a challenge decides the strategy. Without either, a category-4
        // result is UNRECOVERABLE and any other is RETRYABLE_UNKNOWN.
        RetryStrategy strategy = challenge || code != null ? RetryStrategy.retryTypeFor(code, challenge)
                : result.category == 4 ? RetryStrategy.UNRECOVERABLE : RetryStrategy.RETRYABLE_UNKNOWN;
        // The message falls back to the result code's text when no error info could be parsed.
        return new SyncException(strategy, result, code, info == null ? result.toString() : info.message, null);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // The whole body is decoded as UTF-8.
        return out.toString("UTF-8");
    }

    /**
     * Copies the stream to its end and closes it.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // Data is copied in 8 KB reads until end of stream; the output stream is left open for
            // the caller.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
