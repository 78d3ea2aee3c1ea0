/*
 * Connect and authenticate queue tasks on the executor, and their callbacks record the result in
 * the volatile connected flag and session field that the other methods read. Syncing needs both: a
 * successful connect starts it when a session is already open, and startSession starts it when the
 * client is already connected. The transport calls back into onChallenge and onPush, and the sync
 * code into the alert methods. Each result is posted to the main thread for the registered
 * listeners. Local edits write to the session database inside a LOCAL cache transaction and then
 * ask the session for a normal-priority sync.
 */
package com.calroto.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calroto.async.backoff.Backoff;
import com.calroto.async.task.BackoffTask;
import com.calroto.async.task.SimpleTask;
import com.calroto.async.task.TaskException;
import com.calroto.common.concurrent.SimplePausableExecutor;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.alerters.SyncAlerter;
import com.calroto.sdk.internal.content.ContentSettings;
import com.calroto.sdk.internal.content.ContentTransport;
import com.calroto.sdk.internal.messaging.Changeable;
import com.calroto.sdk.internal.messaging.ChangeableCache;
import com.calroto.sdk.internal.messaging.ChangeableTransaction;
import com.calroto.sdk.internal.messaging.ChangeableTransactionHelper;
import com.calroto.sdk.internal.messaging.models.ConversationImpl;
import com.calroto.sdk.internal.messaging.models.MessageImpl;
import com.calroto.sdk.internal.messaging.models.MessagePartImpl;
import com.calroto.sdk.internal.persistence.SyncPersistence;
import com.calroto.sdk.internal.push.Gcm;
import com.calroto.sdk.internal.syncrecon.SyncRecon;
import com.calroto.sdk.internal.tasks.AnswerTask;
import com.calroto.sdk.internal.tasks.AuthTask;
import com.calroto.sdk.internal.tasks.BeginPushTask;
import com.calroto.sdk.internal.tasks.CancelPushTask;
import com.calroto.sdk.internal.tasks.ConnectTask;
import com.calroto.sdk.internal.tasks.DeauthTask;
import com.calroto.sdk.internal.tasks.DisconnectTask;
import com.calroto.sdk.internal.tasks.FetchConfigTask;
import com.calroto.sdk.internal.tasks.PostPushTokenTask;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.listeners.LayerConnectionListener;
import com.calroto.sdk.listeners.LayerSyncListener;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.sdk.policy.Policy;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.SortDescriptor;
import com.calroto.transport.config.Config;
import com.calroto.transport.config.ConfigManager;
import com.calroto.transport.sync.RequestHeaders;
import com.calroto.transport.sync.SyncException;
import com.calroto.transport.sync.SyncTransport;
import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.EventType;
import com.calroto.transport.util.UuidCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The client: runs the connection tasks in order on one executor, keeps the session of the
 * authenticated user (restored from preferences on start), and turns local operations into
 * database changes that the next sync posts. Listeners are called on the main thread.
 */
public class LayerClientImpl extends LayerClient implements SyncTransport.Listener, SyncAlerter {
    public static final String[] DEFAULT_MIME_TYPES = {"text/plain", "image/jpeg", "image/png", "location/coordinate"};
    private static final String SDK_VERSION = "1.0";
    private static final String DEFAULT_SERVER_URL = "http://localhost:8780";

    private final Context context;
    private final UUID appId;
    private final String gcmSenderId;
    /**
     * Per-app preferences hold the generated device id and the stored session token and user id,
     * so a restart resumes the last session.
     */
    private final SharedPreferences preferences;
    /**
     * Shared with the transport; onConfigUpdated changes its chunk size when the stored config has
     * a positive one.
     */
    private final ContentSettings contentSettings = new ContentSettings();
    private final SyncTransport transport;
    private final ConfigManager configManager;
    /**
     * Connection, auth, push and config tasks queue here, and callbacks of these tasks queue
     * further tasks on the same executor.
     */
    private final SimplePausableExecutor executor = new SimplePausableExecutor("LayerClient", 15000, TimeUnit.MILLISECONDS);
    /**
     * Typing indicators use their own executor, so sending one does not wait behind the tasks
     * queued on the main executor.
     */
    private final SimplePausableExecutor typingExecutor = new SimplePausableExecutor("LayerClientTyping", 15000, TimeUnit.MILLISECONDS);
    private final Backoff backoff = new Backoff(500, 30000, 8);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let listeners register or unregister from any thread, even while a
     * notification loop walks a snapshot of the list.
     */
    private final List<LayerConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<LayerAuthenticationListener> authenticationListeners = new CopyOnWriteArrayList<>();
    private final List<LayerSyncListener> syncListeners = new CopyOnWriteArrayList<>();
    private final List<LayerChangeEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<LayerTypingIndicatorListener> typingListeners = new CopyOnWriteArrayList<>();
    /**
     * Set true by a successful connect and false by any disconnect, even a failed one; read by
     * isConnected from any thread and by startSession.
     */
    private volatile boolean connected;
    /**
     * Null while not authenticated; methods such as requireSession copy it to a local, so a
     * concurrent deauthenticate cannot null it between the check and the use.
     */
    private volatile LayerSession session;

    /**
     * Restores state in order: device id, transport, config manager, stored config, then any
     * stored session.
     */
    public LayerClientImpl(Context context, String appId, String gcmSenderId) {
        this.context = context.getApplicationContext();
        this.appId = UUID.fromString(appId);
        this.gcmSenderId = gcmSenderId;
        this.preferences = context.getSharedPreferences("calroto." + appId, Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);
        // The first run on a device generates a random device id and stores it, so later runs send
        // the same id in the request headers.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }
        String userAgent = "Calroto-Android/" + SDK_VERSION;
        this.transport = new SyncTransport(System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL),
                new RequestHeaders(this.appId, deviceId, SDK_VERSION, userAgent), new ContentTransport(context, userAgent), contentSettings,
                new File(context.getFilesDir(), "calroto/content"), this);
        this.configManager = new ConfigManager(preferences, transport);
        // Applies a config stored by an earlier run before any fetch, so content chunking uses its
        // chunk size from the start.
        onConfigUpdated();
        String sessionToken = preferences.getString("session_token", null);
        String userId = preferences.getString("user_id", null);
        // Both values must be present; the session opens without contacting the server, and its
        // syncing waits for a successful connect.
        if (sessionToken != null && userId != null) {
            transport.setSession(sessionToken, userId);
            session = openSession(userId);
        }
    }

    /**
     * The database file is named per app and per user; Uri.encode keeps a user id with characters
     * such as "/" inside one file name, so user "a/b" becomes "a%2Fb" in the name.
     */
    private LayerSession openSession(String userId) {
        return new LayerSession(this, context, "calroto-" + appId + "-" + Uri.encode(userId) + ".db", userId, transport);
    }

    /**
     * Throws UNAUTHORIZED when no session is open; reading the volatile field once keeps the
     * checked value and the returned value the same.
     */
    private LayerSession requireSession() {
        LayerSession current = session;
        if (current == null) {
            throw new LayerException(LayerException.Type.UNAUTHORIZED, "Not authenticated");
        }
        return current;
    }

    public final SyncTransport getTransport() {
        return transport;
    }

    /**
     * Applies the stored server config to the content settings.
     */
    public final void onConfigUpdated() {
        // A missing config, or a chunk size of zero or less, leaves the current chunk size
        // unchanged.
        Config config = configManager.getLocalConfig();
        if (config != null && config.chunkSize > 0) {
            contentSettings.setChunkSize(config.chunkSize);
        }
    }

    public final void setGcmRegistrationId(String registrationId) {
        // Posts the push token through the executor, after whatever tasks are already queued
        // there.
        executor.execute(new PostPushTokenTask(null, new PostPushTokenTask.Args(this, transport, registrationId)));
    }

    //==============================================================================================
    // Connection and authentication
    //==============================================================================================

    @Override
    public void connect() {
        // The ConnectTask gets the same Backoff object that authenticate hands to its AuthTask.
        executor.execute(new ConnectTask(backoff, new BackoffTask.Callback() {
            @Override
            public void onSuccess(BackoffTask task, Object result) {
                // Set before the config fetch and the sync start, so a startSession that runs
                // later sees the connection and starts syncing itself.
                connected = true;
                // Config is fetched again on every successful connect, queued behind the tasks
                // already waiting.
                executor.execute(new FetchConfigTask(null, new FetchConfigTask.Args(configManager, null, LayerClientImpl.this)));
                // A session restored in the constructor, or one started before the connection came
                // up, begins syncing here.
                if (session != null) {
                    startSyncing(session);
                }
                // Each listener gets its own posted runnable; a listener registered after this
                // loop is not called for this connect.
                for (final LayerConnectionListener listener : connectionListeners) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConnectionConnected(LayerClientImpl.this);
                        }
                    });
                }
            }

            @Override
            public void onFailure(BackoffTask task, TaskException error) {
                // Every connection failure reaches listeners as UNKNOWN, with a fixed message and
                // the task error as its cause.
                final LayerException e = new LayerException(LayerException.Type.UNKNOWN, "Could not connect", error);
                for (final LayerConnectionListener listener : connectionListeners) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConnectionError(LayerClientImpl.this, e);
                        }
                    });
                }
            }
        }, new ConnectTask.Args(transport)));
    }

    @Override
    public void disconnect() {
        executor.execute(new DisconnectTask(new SimpleTask.Callback() {
            @Override
            public void onSuccess(SimpleTask task, Object result) {
                connected = false;
                for (final LayerConnectionListener listener : connectionListeners) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConnectionDisconnected(LayerClientImpl.this);
                        }
                    });
                }
            }

            @Override
            public void onFailure(SimpleTask task, Exception e) {
                // A failed disconnect counts as a finished one: the flag is cleared and listeners
                // hear of the disconnect either way.
                onSuccess(task, null);
            }
        }, new DisconnectTask.Args(transport)));
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void authenticate() {
        executor.execute(new AuthTask(backoff, new BackoffTask.Callback() {
            @Override
            public void onSuccess(BackoffTask task, Object result) {
                // Without a session the server answered with a challenge, already passed on
                String userId = transport.getAuthenticatedUserId();
                if (userId != null) {
                    startSession(userId);
                }
            }

            @Override
            public void onFailure(BackoffTask task, TaskException error) {
                // Listeners get onAuthenticationError on the main thread; the current session and
                // the stored token stay as they were.
                authenticationFailed(new LayerException(LayerException.Type.UNKNOWN, "Could not authenticate", error));
            }
        }, new AuthTask.Args(transport)));
    }

    @Override
    public void answerAuthenticationChallenge(String identityToken) {
        // The answer runs after any queued tasks; on success the transport's authenticated user id
        // starts the session.
        executor.execute(new AnswerTask(new SimpleTask.Callback() {
            @Override
            public void onSuccess(SimpleTask task, Object result) {
                startSession(transport.getAuthenticatedUserId());
            }

            @Override
            public void onFailure(SimpleTask task, Exception e) {
                // A LayerException from the task keeps its type; any other exception becomes
                // UNKNOWN, with the cause's message as its message.
                authenticationFailed(e instanceof LayerException ? (LayerException) e : new LayerException(LayerException.Type.UNKNOWN, e));
            }
        }, new AnswerTask.Args(transport, identityToken)));
    }

    private void authenticationFailed(final LayerException e) {
        for (final LayerAuthenticationListener listener : authenticationListeners) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthenticationError(LayerClientImpl.this, e);
                }
            });
        }
    }

    /**
     * Runs on the executor once the server accepted the session of userId.
     */
    private void startSession(final String userId) {
        // Stored before anything else, so a restart restores this session even if the steps below
        // fail.
        preferences.edit().putString("session_token", transport.getSessionToken()).putString("user_id", userId).apply();
        LayerSession current = session;
        // The same user keeps the open session and its cache; a different user gets the old
        // session closed before a database opens for the new one.
        if (current == null || !current.getUserId().equals(userId)) {
            if (current != null) {
                current.close();
            }
            current = openSession(userId);
            // Assigned before syncing and notifying, so a listener that calls
            // getAuthenticatedUserId sees the new user.
            session = current;
        }
        // Without a connection the sync waits for connect, whose success path starts it with this
        // session.
        if (connected) {
            startSyncing(current);
        }
        for (final LayerAuthenticationListener listener : authenticationListeners) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthenticated(LayerClientImpl.this, userId);
                }
            });
        }
    }

    private void startSyncing(LayerSession current) {
        // Push begins on the executor, after the tasks already queued there.
        executor.execute(new BeginPushTask(null, new BeginPushTask.Args(transport)));
        // GCM registration runs only when the constructor was given a sender id.
        if (gcmSenderId != null) {
            Gcm.registerGcm(executor, context, this, appId, gcmSenderId);
        }
        // A session whose database is new gets a cold sync; an existing one gets a normal-priority
        // sync.
        current.sync(current.isNew() ? SyncRecon.Type.COLD_SYNCRECON : SyncRecon.Type.NORMAL_PRIORITY_SYNCRECON);
    }

    @Override
    public void deauthenticate() {
        // Queued before the DeauthTask on the same executor, so push is cancelled before the
        // server session ends.
        executor.execute(new CancelPushTask(null, new CancelPushTask.Args(transport)));
        executor.execute(new DeauthTask(new SimpleTask.Callback() {
            @Override
            public void onSuccess(SimpleTask task, Object result) {
                LayerSession current = session;
                // Cleared before the close, so isAuthenticated and requireSession already treat
                // the client as signed out while the old session closes.
                session = null;
                // Removing the stored token and user id keeps the constructor from restoring this
                // session on the next start.
                preferences.edit().remove("session_token").remove("user_id").apply();
                if (gcmSenderId != null) {
                    Gcm.unregisterGcm(executor, context, appId);
                }
                if (current != null) {
                    current.close();
                }
                for (final LayerAuthenticationListener listener : authenticationListeners) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDeauthenticated(LayerClientImpl.this);
                        }
                    });
                }
            }

            @Override
            public void onFailure(SimpleTask task, Exception e) {
                // A failed deauthentication still ends the local session, clears the stored
                // credentials and notifies listeners.
                onSuccess(task, null);
            }
        }, new DeauthTask.Args(transport)));
    }

    @Override
    public boolean isAuthenticated() {
        return session != null;
    }

    @Override
    public String getAuthenticatedUserId() {
        LayerSession current = session;
        return current == null ? null : current.getUserId();
    }

    //==============================================================================================
    // Listeners
    //==============================================================================================

    final void onMain(Runnable runnable) {
        // Every listener call in this class goes through here, so listener methods always run on
        // the main looper.
        mainHandler.post(runnable);
    }

    @Override
    public void registerConnectionListener(LayerConnectionListener listener) {
        connectionListeners.add(listener);
    }

    @Override
    public void registerAuthenticationListener(LayerAuthenticationListener listener) {
        authenticationListeners.add(listener);
    }

    @Override
    public void unregisterAuthenticationListener(LayerAuthenticationListener listener) {
        authenticationListeners.remove(listener);
    }

    @Override
    public void registerSyncListener(LayerSyncListener listener) {
        syncListeners.add(listener);
    }

    @Override
    public void unregisterSyncListener(LayerSyncListener listener) {
        syncListeners.remove(listener);
    }

    @Override
    public void registerEventListener(LayerChangeEventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void unregisterEventListener(LayerChangeEventListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public void registerTypingIndicator(LayerTypingIndicatorListener listener) {
        typingListeners.add(listener);
    }

    @Override
    public void unregisterTypingIndicator(LayerTypingIndicatorListener listener) {
        typingListeners.remove(listener);
    }

    /**
     * Unlike the other notifications, one runnable delivers the event to all listeners and walks
     * the list only when it runs, so a listener registered before then also receives it.
     */
    final void dispatchChanges(List<LayerChange> changes) {
        final LayerChangeEvent event = new LayerChangeEvent(this, changes);
        onMain(new Runnable() {
            @Override
            public void run() {
                for (LayerChangeEventListener listener : eventListeners) {
                    listener.onEventMainThread(event);
                }
            }
        });
    }

    @Override
    public void onChallenge(final String nonce) {
        for (final LayerAuthenticationListener listener : authenticationListeners) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthenticationChallenge(LayerClientImpl.this, nonce);
                }
            });
        }
    }

    /**
     * Typing events go to the typing listeners; any other pushed event means the server has news,
     * so a sync runs.
     */
    @Override
    public void onPush(List<Event> events) {
        // Pushes that arrive with no session are dropped, typing events included.
        LayerSession current = session;
        if (current == null) return;
        boolean news = false;
        for (Event event : events) {
            // Event types ordered before TYPING_STARTED count as news, the rest are read as typing
            // events; one sync is requested after the loop however many news events arrived.
            if (event.type.ordinal() < EventType.TYPING_STARTED.ordinal()) {
                news = true;
                continue;
            }
            // The stream id bytes decode to the conversation UUID, which is looked up in the
            // session cache; a conversation missing from the cache gets no typing callback.
            final Conversation conversation = (Conversation) current.getChangeableCache().get(
                    SyncPersistence.conversationUri(UuidCodec.toUuid(event.streamIdBuffer.array()).toString()));
            if (conversation == null) continue;
            final String userId = event.creatorId;
            // Indicators follow the event types from TYPING_STARTED on in the same order: an event
            // whose ordinal is that of TYPING_STARTED plus 2 gives the indicator with ordinal 2.
            final LayerTypingIndicatorListener.TypingIndicator indicator =
                    LayerTypingIndicatorListener.TypingIndicator.values()[event.type.ordinal() - EventType.TYPING_STARTED.ordinal()];
            for (final LayerTypingIndicatorListener listener : typingListeners) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTypingIndicator(LayerClientImpl.this, conversation, userId, indicator);
                    }
                });
            }
        }
        if (news) {
            current.sync(SyncRecon.Type.NORMAL_PRIORITY_SYNCRECON);
        }
    }

    @Override
    public void alertSyncStarted() {
        for (final LayerSyncListener listener : syncListeners) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onBeforeSync(LayerClientImpl.this);
                }
            });
        }
    }

    @Override
    public void alertSyncErrors(final List<LayerException> errors) {
        for (final LayerSyncListener listener : syncListeners) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onSyncError(LayerClientImpl.this, errors);
                }
            });
        }
    }

    @Override
    public void alertSyncCompleted(SyncRecon.Results results) {
        // The results are not passed on; listeners only learn that the sync ended.
        for (final LayerSyncListener listener : syncListeners) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onAfterSync(LayerClientImpl.this);
                }
            });
        }
    }

    //==============================================================================================
    // Conversations and messages
    //==============================================================================================

    public final Conversation getConversation(Uri id) {
        return (Conversation) requireSession().getChangeableCache().get(id);
    }

    /**
     * Records one local change in a LOCAL transaction, ends it with true, then asks the session to
     * sync so the change gets posted.
     */
    private void commit(LayerSession current, Changeable changeable, LayerChange.Type type, Changeable conversation) {
        ChangeableCache cache = current.getChangeableCache();
        ChangeableTransaction transaction = cache.beginTransaction(ChangeableTransaction.Type.LOCAL);
        transaction.add(changeable, type);
        // Send passes the message's conversation here, so the conversation joins the same
        // transaction as the new message.
        if (conversation != null) {
            cache.addChangeable(transaction, conversation);
        }
        cache.endTransaction(transaction, true);
        current.sync(SyncRecon.Type.NORMAL_PRIORITY_SYNCRECON);
    }

    /**
     * Applies a change to a stored object and reports it as updated, or deleted, then syncs.
     */
    private void update(LayerSession current, Uri id, final Runnable change) {
        // The helper looks the object up by id and runs the operation inside a LOCAL transaction;
        // the operation runs the database change and returns true on every call.
        ChangeableTransactionHelper.transactedUpdate(current.getChangeableCache(), id, ChangeableTransaction.Type.LOCAL,
                new ChangeableTransactionHelper.TransactedOperation() {
                    @Override
                    public boolean apply(Changeable changeable) {
                        change.run();
                        return true;
                    }
                });
        // The sync is requested only after the transacted update has returned.
        current.sync(SyncRecon.Type.NORMAL_PRIORITY_SYNCRECON);
    }

    @Override
    public Conversation newConversation(List<String> participants) {
        LayerSession current = requireSession();
        // Duplicates drop and order is kept, and the authenticated user is always a member:
        // participants ["b", "a", "b"] for user "a" give {b, a}.
        Set<String> members = new LinkedHashSet<>(participants);
        members.add(current.getUserId());
        String conversationId = UUID.randomUUID().toString();
        // The row exists before the cache lookup below reads the conversation by its URI.
        current.getSyncPersistence().insertConversation(conversationId, members);
        Conversation conversation = getConversation(SyncPersistence.conversationUri(conversationId));
        // Committed as an INSERT with no containing conversation, followed by a sync request.
        commit(current, conversation, LayerChange.Type.INSERT, null);
        return conversation;
    }

    @Override
    public Message newMessage(MessagePart... parts) {
        // The message only gets a fresh id here; nothing is stored until send.
        return new MessageImpl(this, SyncPersistence.messageUri(UUID.randomUUID().toString()), Arrays.asList(parts));
    }

    @Override
    public MessagePart newMessagePart(String mimeType, byte[] data) {
        Content content = new Content();
        content.id = UUID.randomUUID().toString();
        content.mimeType = mimeType;
        // The size comes from the byte array, and all of the data stays inline in the Content
        // until send decides where it goes.
        content.size = data.length;
        content.data = data;
        return new MessagePartImpl(this, content);
    }

    /**
     * Stores the message; data of large parts moves to their files, to be uploaded by the sync.
     */
    public final void send(ConversationImpl conversation, MessageImpl message) {
        LayerSession current = requireSession();
        // A stored message has a row id, so sending the same message a second time throws.
        if (message.getRowId() != null) {
            throw new IllegalStateException("Message already sent: " + message.getId());
        }
        List<Content> parts = new ArrayList<>();
        for (MessagePart part : message.getMessageParts()) {
            Content content = ((MessagePartImpl) part).getContent();
            // Only parts larger than MAX_INLINE_SIZE move to a file; a part exactly at the limit
            // stays inline.
            if (content.data != null && content.data.length > MessagePartImpl.MAX_INLINE_SIZE) {
                // The content id selects the file through the transport, so each part has its own
                // file.
                try (OutputStream out = new FileOutputStream(transport.getContentFile(content.id))) {
                    out.write(content.data);
                } catch (IOException e) {
                    // A write failure throws DEVICE_PERSISTENCE_FAILURE with the IOException as
                    // its cause, before any message row is inserted.
                    throw new LayerException(LayerException.Type.DEVICE_PERSISTENCE_FAILURE, e);
                }
                // The bytes now live in the file, so the Content stored with the message carries
                // no inline data.
                content.data = null;
            }
            parts.add(content);
        }
        // The last path segment of the message URI serves as the message id in the database.
        long rowId = current.getSyncPersistence().insertMessage(conversation.getRowId(), message.getId().getLastPathSegment(),
                current.getUserId(), parts);
        // The message gets its row id and stores before it enters the cache, so getRowId is set
        // from here on and another send throws.
        message.setStored(current.getSyncPersistence(), current.getChangeableCache(), rowId);
        current.getChangeableCache().put(message);
        // The conversation goes into the same LOCAL transaction as the new message.
        commit(current, message, LayerChange.Type.INSERT, conversation);
    }

    public final void sendTypingIndicator(final ConversationImpl conversation, LayerTypingIndicatorListener.TypingIndicator indicator) {
        // Inverse of the mapping in onPush: indicator ordinal i sends the event type whose ordinal
        // is that of TYPING_STARTED plus i.
        final EventType type = EventType.values()[EventType.TYPING_STARTED.ordinal() + indicator.ordinal()];
        typingExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The conversation's last path segment must be a UUID string, or
                    // UUID.fromString throws on the typing executor.
                    transport.sendTypingIndicator(UUID.fromString(conversation.getId().getLastPathSegment()), type);
                } catch (SyncException e) {
                    // Typing indicators are transient: one that can't be sent is dropped
                }
            }
        });
    }

    public final void delete(final ConversationImpl conversation) {
        final LayerSession current = requireSession();
        // Requires a session; the database mark runs inside the transacted update for the
        // conversation's id, and a sync follows.
        update(current, conversation.getId(), new Runnable() {
            @Override
            public void run() {
                current.getSyncPersistence().markConversationDeleted(conversation.getRowId());
            }
        });
    }

    public final void delete(final MessageImpl message) {
        final LayerSession current = requireSession();
        update(current, message.getId(), new Runnable() {
            @Override
            public void run() {
                current.getSyncPersistence().markMessageDeleted(message.getRowId());
            }
        });
    }

    public final void markAsRead(final MessageImpl message) {
        final LayerSession current = requireSession();
        update(current, message.getId(), new Runnable() {
            @Override
            public void run() {
                // The read mark is recorded for the authenticated user only.
                current.getSyncPersistence().markMessageRead(message.getRowId(), current.getUserId());
            }
        });
    }

    public final void putMetadata(final ConversationImpl conversation, final Map<String, String> metadata) {
        final LayerSession current = requireSession();
        update(current, conversation.getId(), new Runnable() {
            @Override
            public void run() {
                // The metadata is written against the conversation's row id inside the same
                // transaction.
                current.getSyncPersistence().putMetadata(conversation.getRowId(), metadata);
            }
        });
    }

    @Override
    public List<Conversation> getConversations() {
        // Most recent last message first; conversations with equal last-message times put the
        // newest-created first.
        return conversations("last_message_at DESC, created_at DESC");
    }

    private List<Conversation> conversations(String orderBy) {
        LayerSession current = session;
        List<Conversation> conversations = new ArrayList<>();
        // Without a session this returns an empty list instead of throwing.
        if (current == null) return conversations;
        for (String conversationId : current.getSyncPersistence().getConversationIds(orderBy)) {
            Conversation conversation = (Conversation) current.getChangeableCache().get(SyncPersistence.conversationUri(conversationId));
            // Ids with no object in the cache are skipped rather than returned as null.
            if (conversation != null) {
                conversations.add(conversation);
            }
        }
        return conversations;
    }

    @Override
    public List<Message> getMessages(Conversation conversation) {
        LayerSession current = session;
        List<Message> messages = new ArrayList<>();
        // No session or a null conversation gives an empty list; any other conversation must be a
        // ConversationImpl for the cast.
        if (current == null || conversation == null) return messages;
        for (String messageId : current.getSyncPersistence().getMessageIds(((ConversationImpl) conversation).getRowId())) {
            Message message = (Message) current.getChangeableCache().get(SyncPersistence.messageUri(messageId));
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Runs a conversation query. PARTICIPANTS EQUAL_TO matches the conversations of exactly the
     * given users and the authenticated user.
     */
    @Override
    public <T> List<T> executeQuery(Query<T> query, Query.ResultType resultType) {
        // Any query class other than Conversation is rejected before the session is read.
        if (query.getQueryClass() != Conversation.class) {
            throw new IllegalArgumentException("Only conversations can be queried");
        }
        SortDescriptor sort = query.getSortDescriptor();
        // Without a sort descriptor, the newest-created conversations come first.
        String orderBy = "created_at DESC";
        if (sort != null) {
            // Maps the sort property to a column, so LAST_MESSAGE_RECEIVED_AT descending gives
            // "last_message_at DESC"; any property other than that one and ID sorts by created_at.
            orderBy = (sort.getProperty() == Conversation.Property.LAST_MESSAGE_RECEIVED_AT ? "last_message_at"
                    : sort.getProperty() == Conversation.Property.ID ? "conversation_id" : "created_at")
                    + (sort.getOrder() == SortDescriptor.Order.DESCENDING ? " DESC" : " ASC");
        }
        Predicate predicate = query.getPredicate();
        List<T> results = new ArrayList<>();
        for (Conversation conversation : conversations(orderBy)) {
            // An ID predicate keeps only the conversation whose id equals the predicate value; a
            // predicate on a property other than ID or PARTICIPANTS filters nothing.
            if (predicate != null && predicate.getProperty() == Conversation.Property.ID && !conversation.getId().equals(predicate.getValue())) {
                continue;
            }
            if (predicate != null && predicate.getProperty() == Conversation.Property.PARTICIPANTS) {
                // The authenticated user joins the expected set and both sides compare as sets, so
                // order and duplicates don't matter: value ["b"] for user "a" matches participants
                // [a, b] but not [a, b, c].
                Set<Object> expected = new HashSet<Object>((Collection<?>) predicate.getValue());
                expected.add(getAuthenticatedUserId());
                if (!expected.equals(new HashSet<Object>(conversation.getParticipants()))) continue;
            }
            results.add(query.getQueryClass().cast(conversation));
            // Stops once the limit is reached; a limit of zero or less never equals a size of one
            // or more, so every match is returned.
            if (results.size() == query.getLimit()) break;
        }
        return results;
    }

    //==============================================================================================
    // Policies
    //==============================================================================================

    @Override
    public boolean addPolicy(Policy policy) {
        // Policy changes need a session and go to that session's policy manager.
        return requireSession().getPolicyManager().addPolicy(policy);
    }

    @Override
    public boolean removePolicy(Policy policy) {
        return requireSession().getPolicyManager().removePolicy(policy);
    }

    @Override
    public Set<Policy> getPolicies() {
        // Without a session this returns an empty set instead of throwing.
        LayerSession current = session;
        return current == null ? Collections.<Policy>emptySet() : current.getPolicyManager().getPolicies();
    }
}
