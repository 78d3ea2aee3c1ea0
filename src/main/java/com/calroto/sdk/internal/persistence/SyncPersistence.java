/*
 * App-side writes (insertConversation, insertMessage, markMessageRead, putMetadata and the
 * conversation and message deletes) log rows in syncable_changes. Outbound recon reads these
 * through getSyncableChanges and answers with createStream, createMessageEvent and the like, which
 * make streams, unposted events and unsent remote values. Sync-side writes (saveStreams,
 * saveEvents, saveRemoteValues, and the stream, member and event deletes) log rows in
 * synced_changes, which the reconcile methods turn back into conversations, messages and metadata,
 * returning the changes to report. A stream's dirty column is 0 when it matches the server, 1
 * while it waits to be created and 2 while it waits to be deleted; an event with a NULL seq is not
 * yet posted. The reconcile methods and updateLastMessage work on the database the caller passes,
 * so they join the caller's transaction.
 */
package com.calroto.sdk.internal.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.internal.messaging.models.ConversationParticipantImpl;
import com.calroto.sdk.internal.messaging.models.LocalKeyedValueImpl;
import com.calroto.sdk.internal.messaging.models.MessagePosition;
import com.calroto.sdk.internal.messaging.models.MessageRecipientImpl;
import com.calroto.sdk.internal.messaging.models.RemoteKeyedValueImpl;
import com.calroto.sdk.internal.syncrecon.ConversationLastMessageService;
import com.calroto.sdk.internal.syncrecon.SyncableChange;
import com.calroto.sdk.internal.syncrecon.SyncedChange;
import com.calroto.sdk.internal.syncrecon.recon.InboundRecon;
import com.calroto.sdk.internal.syncrecon.recon.OutboundRecon;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.sdk.messaging.Message;
import com.calroto.transport.sync.EventRecord;
import com.calroto.transport.sync.StreamRecord;
import com.calroto.transport.sync.SyncTransport;
import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.thrift.sync.EventType;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The SQLite store of one user's session. It holds two layers: what the server has (streams,
 * their members, events, remote metadata) and what the app sees (conversations, participants,
 * messages, read receipts, local metadata). Writes to either layer log a change that the recon of
 * the other side takes up: synced changes go inbound, syncable changes outbound.
 */
public class SyncPersistence extends SQLiteOpenHelper implements SyncMaster.Persistence, InboundRecon.Persistence,
        OutboundRecon.Persistence, ConversationLastMessageService.Persistence {

    /**
     * Gson type of the parts columns in events and messages, which hold a JSON array of wire
     * contents.
     */
    private static final Type PARTS = new TypeToken<List<Content>>() {
    }.getType();
    /**
     * object_type value of remote values that belong to a stream; object_id is then the stream's
     * row id.
     */
    private static final String STREAM = RemoteKeyedValueImpl.ObjectType.STREAM.getWireName();
    /**
     * object_type value of local values that belong to a conversation; object_row_id is then the
     * conversation's row id.
     */
    private static final String CONVERSATION = LocalKeyedValueImpl.ObjectType.CONVERSATION.getWireName();
    /**
     * key_type code given to remote values copied from local metadata in putRemoteValue.
     */
    private static final int METADATA = RemoteKeyedValueImpl.KeyType.SYNCABLE_METADATA.getCode();

    /**
     * The INSERT OR REPLACE and CONFLICT_REPLACE writes below key on the UNIQUE constraints here,
     * and a replaced row gets a new _id. Many unposted events of one stream can coexist because
     * NULL seqs never collide under UNIQUE.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE streams (_id INTEGER PRIMARY KEY, stream_id TEXT UNIQUE NOT NULL, seq INTEGER NOT NULL DEFAULT 0,"
                    + " sync_version INTEGER NOT NULL DEFAULT 0, version INTEGER NOT NULL DEFAULT 0, created_at INTEGER,"
                    + " deleted_at INTEGER, dirty INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE stream_members (_id INTEGER PRIMARY KEY, stream_db_id INTEGER NOT NULL, member_id TEXT NOT NULL,"
                    + " deleted_at INTEGER, UNIQUE (stream_db_id, member_id))",
            "CREATE TABLE events (_id INTEGER PRIMARY KEY, stream_db_id INTEGER NOT NULL, seq INTEGER, type TEXT NOT NULL,"
                    + " creator_id TEXT, client_key TEXT, timestamp INTEGER, target_seq INTEGER, member_id TEXT, parts TEXT,"
                    + " sync_version INTEGER, UNIQUE (stream_db_id, seq))",
            "CREATE TABLE remote_keyed_values (_id INTEGER PRIMARY KEY, object_type TEXT NOT NULL, object_id INTEGER NOT NULL,"
                    + " key_type INTEGER NOT NULL, key_name TEXT NOT NULL, key_value TEXT, sync_version INTEGER, deleted_at INTEGER,"
                    + " UNIQUE (object_type, object_id, key_name))",
            "CREATE TABLE synced_changes (_id INTEGER PRIMARY KEY, table_name TEXT NOT NULL, row_id INTEGER NOT NULL,"
                    + " change_type INTEGER NOT NULL)",
            "CREATE TABLE conversations (_id INTEGER PRIMARY KEY, conversation_id TEXT UNIQUE NOT NULL, stream_db_id INTEGER,"
                    + " created_at INTEGER, deleted_at INTEGER, last_message_id INTEGER, last_message_at INTEGER,"
                    + " unread_count INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE conversation_participants (_id INTEGER PRIMARY KEY, conversation_id INTEGER NOT NULL,"
                    + " member_id TEXT NOT NULL, joined_at INTEGER, left_at INTEGER, UNIQUE (conversation_id, member_id))",
            "CREATE TABLE messages (_id INTEGER PRIMARY KEY, message_id TEXT UNIQUE NOT NULL, conversation_id INTEGER NOT NULL,"
                    + " event_db_id INTEGER, sender_id TEXT, sent_at INTEGER, received_at INTEGER, seq INTEGER, position INTEGER,"
                    + " parts TEXT, deleted_at INTEGER)",
            "CREATE TABLE message_recipient_status (_id INTEGER PRIMARY KEY, message_id INTEGER NOT NULL, user_id TEXT NOT NULL,"
                    + " status TEXT NOT NULL, UNIQUE (message_id, user_id))",
            "CREATE TABLE local_keyed_values (_id INTEGER PRIMARY KEY, object_type TEXT NOT NULL, object_row_id INTEGER NOT NULL,"
                    + " key_type INTEGER NOT NULL, key TEXT NOT NULL, value TEXT, revision INTEGER, updated_at INTEGER,"
                    + " UNIQUE (object_type, object_row_id, key))",
            "CREATE TABLE syncable_changes (_id INTEGER PRIMARY KEY, table_name TEXT NOT NULL, row_id INTEGER NOT NULL,"
                    + " change_type INTEGER NOT NULL)",
            "CREATE TABLE policies (user_id TEXT PRIMARY KEY, blocked INTEGER NOT NULL, pending INTEGER NOT NULL)"
    };

    /**
     * Set by onCreate, which SQLiteOpenHelper runs only on the first open of a database file that
     * doesn't exist yet; it is never reset.
     */
    private boolean created;

    public SyncPersistence(Context context, String name) {
        // Schema version 1. SCHEMA is applied only when a database is created, so editing it
        // changes no existing database, and onUpgrade does nothing.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs inside the transaction SQLiteOpenHelper opens for onCreate, so a failing statement
        // leaves no half-made schema.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        created = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return True when the database was made by this instance, i.e. nothing was synced before
     */
    public final boolean isNew() {
        // Forces the open, so onCreate has run, if it is going to, before created is read. Without
        // this, a not-yet-opened database would report false.
        getWritableDatabase();
        return created;
    }

    /**
     * Returns the database with a transaction begun. The caller must mark it successful on that
     * object and hand it to endTransaction, or the work is rolled back.
     */
    public final SQLiteDatabase beginTransaction() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        return db;
    }

    public final void endTransaction(SQLiteDatabase db) {
        db.endTransaction();
    }

    public static Uri conversationUri(String conversationId) {
        return Uri.parse("layer:///conversations/" + conversationId);
    }

    public static Uri messageUri(String messageId) {
        return Uri.parse("layer:///messages/" + messageId);
    }

    //==============================================================================================
    // Helpers
    //==============================================================================================

    private static String[] args(Object... values) {
        // String.valueOf turns each value into text. A null becomes the text null, so a lookup
        // with a null row id finds no row.
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    private static Long queryLong(SQLiteDatabase db, String sql, Object... args) {
        try (Cursor c = db.rawQuery(sql, args(args))) {
            // Null when there is no row or the first column is NULL. MAX over no rows gives one
            // NULL row, so it comes back as null too.
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : null;
        }
    }

    private static List<String> queryStrings(SQLiteDatabase db, String sql, Object... args) {
        List<String> strings = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args(args))) {
            // Each first column is read as text; SQLite gives integers as their decimal text,
            // which getMissingSequences relies on.
            while (c.moveToNext()) {
                strings.add(c.getString(0));
            }
        }
        return strings;
    }

    private static String queryString(SQLiteDatabase db, String sql, Object... args) {
        List<String> strings = queryStrings(db, sql, args);
        return strings.isEmpty() ? null : strings.get(0);
    }

    private static Integer getInteger(Cursor c, int column) {
        return c.isNull(column) ? null : c.getInt(column);
    }

    private static Long getLong(Cursor c, int column) {
        return c.isNull(column) ? null : c.getLong(column);
    }

    /**
     * A NULL column gives null, not an empty list.
     */
    private static List<Content> parts(String json) {
        return json == null ? null : SyncTransport.GSON.<List<Content>>fromJson(json, PARTS);
    }

    private static void logSynced(SQLiteDatabase db, String table, long rowId, SyncedChange.ChangeType type) {
        // change_type holds the enum's ordinal, so reordering SyncedChange.ChangeType would change
        // what stored rows mean.
        db.execSQL("INSERT INTO synced_changes (table_name, row_id, change_type) VALUES (?, ?, ?)", new Object[]{table, rowId, type.ordinal()});
    }

    private static void logSyncable(SQLiteDatabase db, String table, long rowId, SyncableChange.ChangeType type) {
        // The same ordinal rule holds for SyncableChange.ChangeType.
        db.execSQL("INSERT INTO syncable_changes (table_name, row_id, change_type) VALUES (?, ?, ?)", new Object[]{table, rowId, type.ordinal()});
    }

    //==============================================================================================
    // Streams
    //==============================================================================================

    private List<StreamRecord> streams(String where, Object... args) {
        SQLiteDatabase db = getReadableDatabase();
        List<StreamRecord> streams = new ArrayList<>();
        // where is pasted into the SQL. Every caller in this class passes a constant clause, with
        // values bound through args.
        try (Cursor c = db.rawQuery("SELECT _id, stream_id, seq, sync_version, version, created_at FROM streams WHERE " + where, args(args))) {
            while (c.moveToNext()) {
                StreamRecord stream = new StreamRecord();
                stream.setDatabaseId(c.getLong(0));
                stream.setStreamId(UUID.fromString(c.getString(1)));
                stream.seq = c.getInt(2);
                stream.syncVersion = c.getInt(3);
                stream.version = c.getLong(4);
                stream.createdAt = c.getLong(5);
                // Participants are left empty. Members come from one extra query per stream and
                // skip those marked deleted.
                stream.participants = new HashSet<>();
                stream.memberIds = new HashSet<>(queryStrings(db,
                        "SELECT member_id FROM stream_members WHERE stream_db_id = ? AND deleted_at IS NULL", c.getLong(0)));
                streams.add(stream);
            }
        }
        return streams;
    }

    /**
     * The streams the server has, so not those still to be created there.
     */
    @Override
    public List<StreamRecord> getAllStreams() {
        // dirty != 1 still lists streams waiting for deletion (dirty 2).
        return streams("deleted_at IS NULL AND dirty != 1");
    }

    @Override
    public StreamRecord getStream(Long databaseId) {
        // A null id returns null without a query.
        List<StreamRecord> streams = databaseId == null ? Collections.<StreamRecord>emptyList() : streams("_id = ?", databaseId);
        return streams.isEmpty() ? null : streams.get(0);
    }

    @Override
    public Iterable<StreamRecord> getDirtyStreamCreates() {
        // dirty 1 means the stream was made locally by createStream and is not yet created on the
        // server.
        return streams("dirty = 1");
    }

    @Override
    public Iterable<StreamRecord> getDirtyStreamDeletes() {
        // dirty 2 is set by deleteStream; the stream is waiting for the server to delete it.
        return streams("dirty = 2");
    }

    /**
     * Stores the server's copy of each stream, matched by row id or stream id; a stream waiting to
     * be created is created by it. The metadata version is kept: only fetched metadata moves it.
     */
    @Override
    public void saveStreams(List<StreamRecord> streams) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StreamRecord stream : streams) {
                String streamId = stream.getStreamId().toString();
                // Matches by row id first, then by stream id, so a locally made stream is found
                // even when the record has no row id.
                Long id = stream.getDatabaseId() != null ? stream.getDatabaseId()
                        : queryLong(db, "SELECT _id FROM streams WHERE stream_id = ?", streamId);
                ContentValues values = new ContentValues();
                values.put("stream_id", streamId);
                values.put("seq", stream.seq);
                values.put("sync_version", stream.syncVersion);
                values.put("created_at", stream.createdAt);
                boolean inserted = id == null;
                if (inserted) {
                    id = db.insertOrThrow("streams", null, values);
                } else {
                    db.update("streams", values, "_id = ?", args(id));
                    // Clears only the pending-create flag: a stream waiting for deletion stays
                    // dirty 2 when the server's copy arrives.
                    db.execSQL("UPDATE streams SET dirty = 0 WHERE _id = ? AND dirty = 1", new Object[]{id});
                }
                stream.setDatabaseId(id);
                // A null member set leaves the stored members as they are.
                if (stream.memberIds != null) {
                    // Members missing from the server's set are marked deleted, not removed.
                    // Example: stored a and b, server b and c. a gets deleted_at now, b is
                    // rewritten and c is added.
                    for (String member : queryStrings(db, "SELECT member_id FROM stream_members WHERE stream_db_id = ? AND deleted_at IS NULL", id)) {
                        if (!stream.memberIds.contains(member)) {
                            db.execSQL("UPDATE stream_members SET deleted_at = ? WHERE stream_db_id = ? AND member_id = ?",
                                    new Object[]{System.currentTimeMillis(), id, member});
                        }
                    }
                    for (String member : stream.memberIds) {
                        // REPLACE on (stream_db_id, member_id) rewrites the row with deleted_at
                        // NULL, so a member who rejoins is active again.
                        db.execSQL("INSERT OR REPLACE INTO stream_members (stream_db_id, member_id) VALUES (?, ?)", new Object[]{id, member});
                    }
                }
                // The log entry is how inbound recon learns of this stream.
                logSynced(db, "streams", id, inserted ? SyncedChange.ChangeType.INSERT : SyncedChange.ChangeType.UPDATE);
            }
            // One transaction covers the whole list: a failure on any stream stores none of them.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void removeStream(Long databaseId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Removes the rows outright, events and members included. With no stream row left,
            // reconcileStream keeps streamDeleted true and deletes the conversation.
            deleteStreamRows(db, databaseId);
            logSynced(db, "streams", databaseId, SyncedChange.ChangeType.DELETE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void deleteStreamRows(SQLiteDatabase db, long streamRowId) {
        db.delete("events", "stream_db_id = ?", args(streamRowId));
        db.delete("stream_members", "stream_db_id = ?", args(streamRowId));
        db.delete("streams", "_id = ?", args(streamRowId));
    }

    @Override
    public void markStreamDeleted(StreamRecord stream, Date deletedAt) {
        SQLiteDatabase db = getWritableDatabase();
        // Two separate statements, not a transaction. Setting deleted_at also clears any dirty
        // flag, and reconcileStream then deletes the conversation.
        db.execSQL("UPDATE streams SET deleted_at = ?, dirty = 0 WHERE _id = ?", new Object[]{deletedAt.getTime(), stream.getDatabaseId()});
        logSynced(db, "streams", stream.getDatabaseId(), SyncedChange.ChangeType.UPDATE);
    }

    @Override
    public void markParticipantDeleted(StreamRecord stream, String participant, Date deletedAt) {
        SQLiteDatabase db = getWritableDatabase();
        // Logged against the stream, not the member, so reconcileStream recomputes the whole
        // participant list.
        db.execSQL("UPDATE stream_members SET deleted_at = ? WHERE stream_db_id = ? AND member_id = ?",
                new Object[]{deletedAt.getTime(), stream.getDatabaseId(), participant});
        logSynced(db, "streams", stream.getDatabaseId(), SyncedChange.ChangeType.UPDATE);
    }

    @Override
    public void updateStreamSeq(UUID streamId, Long seq) {
        // Writes the seq plus SyncMaster.VERSION_OFFSET into the version column; the seq column is
        // left unchanged and nothing is logged.
        getWritableDatabase().execSQL("UPDATE streams SET version = ? WHERE stream_id = ?",
                new Object[]{seq + SyncMaster.VERSION_OFFSET, streamId.toString()});
    }

    @Override
    public void clearEvents(UUID streamId) {
        // Only posted events are removed; unposted ones (seq NULL) stay to be posted. Nothing is
        // logged, so no reconcile follows.
        getWritableDatabase().execSQL("DELETE FROM events WHERE seq IS NOT NULL AND stream_db_id IN (SELECT _id FROM streams WHERE stream_id = ?)",
                new Object[]{streamId.toString()});
    }

    //==============================================================================================
    // Events
    //==============================================================================================

    private static List<EventRecord> events(SQLiteDatabase db, String where, Object... args) {
        List<EventRecord> events = new ArrayList<>();
        // The join drops events whose stream row is gone.
        try (Cursor c = db.rawQuery("SELECT e._id, e.stream_db_id, s.stream_id, e.seq, e.type, e.creator_id, e.client_key, e.timestamp,"
                + " e.target_seq, e.member_id, e.parts, e.sync_version FROM events e JOIN streams s ON s._id = e.stream_db_id WHERE " + where, args(args))) {
            while (c.moveToNext()) {
                EventRecord event = new EventRecord();
                UUID streamId = UUID.fromString(c.getString(2));
                event.setDatabaseId(c.getLong(0));
                event.setStreamDatabaseId(c.getLong(1));
                event.setStreamId(streamId);
                event.setStreamIdBuffer(streamId);
                // A NULL seq marks an unposted event, so posted follows from it.
                event.sequence = getInteger(c, 3);
                event.posted = event.sequence != null;
                // type is stored by name, so renaming an EventType constant breaks reading rows
                // stored under the old name.
                event.type = EventType.valueOf(c.getString(4));
                event.creatorId = c.getString(5);
                event.key = c.getString(6);
                event.timestamp = getLong(c, 7);
                event.targetSeq = getInteger(c, 8);
                event.memberId = c.getString(9);
                event.parts = parts(c.getString(10));
                event.syncVersion = getInteger(c, 11);
                events.add(event);
            }
        }
        return events;
    }

    /**
     * Events not yet posted, in the order they were made; those of streams the server doesn't
     * have yet, or any more, wait.
     */
    @Override
    public List<EventRecord> getUnpostedEvents() {
        return events(getReadableDatabase(), "e.seq IS NULL AND s.dirty != 1 AND s.deleted_at IS NULL ORDER BY e._id");
    }

    @Override
    public void saveEvent(EventRecord event) {
        // Runs as a one-element batch in its own transaction.
        saveEvents(Collections.singletonList(event));
    }

    /**
     * Stores each event by its row id, or by stream and seq; events of unknown streams are skipped.
     */
    @Override
    public void saveEvents(Collection<EventRecord> events) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (EventRecord event : events) {
                Long streamRowId = event.getStreamDatabaseId() != null ? event.getStreamDatabaseId()
                        : queryLong(db, "SELECT _id FROM streams WHERE stream_id = ?", event.getStreamId());
                if (streamRowId == null) continue;
                Long id = event.getDatabaseId();
                // An unposted event without a row id is always inserted as a new row, since there
                // is no seq to match on.
                if (id == null && event.sequence != null) {
                    id = queryLong(db, "SELECT _id FROM events WHERE stream_db_id = ? AND seq = ?", streamRowId, event.sequence);
                }
                ContentValues values = new ContentValues();
                values.put("stream_db_id", streamRowId);
                values.put("seq", event.sequence);
                values.put("type", event.type.name());
                values.put("creator_id", event.creatorId);
                values.put("client_key", event.key);
                values.put("timestamp", event.timestamp);
                values.put("target_seq", event.targetSeq);
                values.put("member_id", event.memberId);
                // Parts are stored as JSON; a null list stays NULL.
                values.put("parts", event.parts == null ? null : SyncTransport.GSON.toJson(event.parts, PARTS));
                values.put("sync_version", event.syncVersion);
                boolean inserted = id == null;
                if (inserted) {
                    id = db.insertOrThrow("events", null, values);
                } else {
                    db.update("events", values, "_id = ?", args(id));
                }
                event.setDatabaseId(id);
                // The record gets its row ids back, so saving it again updates the same row.
                event.setStreamDatabaseId(streamRowId);
                logSynced(db, "events", id, inserted ? SyncedChange.ChangeType.INSERT : SyncedChange.ChangeType.UPDATE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteEvent(Long databaseId) {
        SQLiteDatabase db = getWritableDatabase();
        // The row is removed before the DELETE is logged. The logged id can still be matched
        // against messages.event_db_id, as reconcileRemovedEvent does.
        db.delete("events", "_id = ?", args(databaseId));
        logSynced(db, "events", databaseId, SyncedChange.ChangeType.DELETE);
    }

    @Override
    public List<Integer> getMissingSequences(Long streamDatabaseId, int upTo) {
        // Held seqs are compared as text, as queryStrings returns them.
        Set<String> held = new HashSet<>(queryStrings(getReadableDatabase(),
                "SELECT seq FROM events WHERE stream_db_id = ? AND seq IS NOT NULL", streamDatabaseId));
        List<Integer> missing = new ArrayList<>();
        // Counts down from upTo to 1, so the list is newest first. Example: with 1, 2 and 4 held
        // and upTo 5, the result is 5 then 3; upTo 0 gives an empty list.
        for (int seq = upTo; seq >= 1; seq--) {
            if (!held.contains(String.valueOf(seq))) {
                missing.add(seq);
            }
        }
        return missing;
    }

    //==============================================================================================
    // Remote keyed values (stream metadata as the server has it; a null sync version is unsent)
    //==============================================================================================

    private List<RemoteKeyedValueImpl> remoteValues(String where, Object... args) {
        List<RemoteKeyedValueImpl> values = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, object_type, object_id, key_type, key_name, key_value, sync_version,"
                + " deleted_at FROM remote_keyed_values WHERE " + where, args(args))) {
            while (c.moveToNext()) {
                RemoteKeyedValueImpl value = new RemoteKeyedValueImpl();
                value.setLocalId(c.getLong(0));
                value.setObjectType(RemoteKeyedValueImpl.ObjectType.fromWireName(c.getString(1)));
                value.setObjectId(c.getLong(2));
                value.setKeyType(RemoteKeyedValueImpl.KeyType.fromCode(c.getInt(3)));
                value.setKeyName(c.getString(4));
                value.setKeyValue(c.getString(5));
                value.setSyncVersion(getLong(c, 6));
                Long deletedAt = getLong(c, 7);
                // deleted_at is carried in createdAt, the field saveRemoteValues reads it back
                // from.
                value.setCreatedAt(deletedAt == null ? null : new Date(deletedAt));
                values.add(value);
            }
        }
        return values;
    }

    @Override
    public Iterable<RemoteKeyedValueImpl> fetchRemoteValues(RemoteKeyedValueImpl.ObjectType objectType, Long objectId, RemoteKeyedValueImpl.KeyType keyType) {
        // Deleted values are left out.
        return remoteValues("object_type = ? AND object_id = ? AND key_type = ? AND deleted_at IS NULL",
                objectType.getWireName(), objectId, keyType.getCode());
    }

    @Override
    public List<RemoteKeyedValueImpl> getDirtyStreamMetadata() {
        // Returns values with no sync version for every stream, deleted ones included.
        return remoteValues("object_type = ? AND sync_version IS NULL", STREAM);
    }

    /**
     * Stores each value; a non-null createdAt marks it deleted.
     */
    @Override
    public void saveRemoteValues(Iterable<RemoteKeyedValueImpl> values) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (RemoteKeyedValueImpl value : values) {
                ContentValues row = new ContentValues();
                row.put("object_type", value.getObjectType().getWireName());
                row.put("object_id", value.getObjectId());
                row.put("key_type", value.getKeyType().getCode());
                row.put("key_name", value.getKeyName());
                row.put("key_value", value.getKeyValue());
                row.put("sync_version", value.getSyncVersion());
                // A null createdAt writes NULL, which makes the value live again.
                row.put("deleted_at", value.getCreatedAt() == null ? null : value.getCreatedAt().getTime());
                // REPLACE on (object_type, object_id, key_name) swaps out any stored row; the
                // local id set here is the new row's id.
                long id = db.insertWithOnConflict("remote_keyed_values", null, row, SQLiteDatabase.CONFLICT_REPLACE);
                value.setLocalId(id);
                // Logged as UPDATE even for a new key.
                logSynced(db, "remote_keyed_values", id, SyncedChange.ChangeType.UPDATE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteRemoteValue(RemoteKeyedValueImpl.ObjectType objectType, Long objectId, String key, Date deletedAt) {
        SQLiteDatabase db = getWritableDatabase();
        Long id = queryLong(db, "SELECT _id FROM remote_keyed_values WHERE object_type = ? AND object_id = ? AND key_name = ?",
                objectType.getWireName(), objectId, key);
        // An unknown key is a no-op, and nothing is logged.
        if (id == null) return;
        // The deletion time is also stored as the sync version, so the row stops counting as
        // unsent in getDirtyStreamMetadata.
        db.execSQL("UPDATE remote_keyed_values SET deleted_at = ?, sync_version = ? WHERE _id = ?", new Object[]{deletedAt.getTime(), deletedAt.getTime(), id});
        logSynced(db, "remote_keyed_values", id, SyncedChange.ChangeType.UPDATE);
    }

    @Override
    public void removeRemoteValue(Long localId) {
        // A hard delete with nothing logged, so no reconcile touches the conversation's local
        // value.
        getWritableDatabase().delete("remote_keyed_values", "_id = ?", args(localId));
    }

    //==============================================================================================
    // Policies: blocked users; pending ones still have to be posted
    //==============================================================================================

    public final void persistBlock(String userId, Boolean synced) {
        persistPolicy(userId, true, synced);
    }

    public final void persistUnblock(String userId, Boolean synced) {
        persistPolicy(userId, false, synced);
    }

    private void persistPolicy(String userId, boolean blocked, boolean synced) {
        // user_id is the key, so each call replaces the user's earlier block or unblock. pending
        // is 1 until the server has the change.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO policies (user_id, blocked, pending) VALUES (?, ?, ?)",
                new Object[]{userId, blocked ? 1 : 0, synced ? 0 : 1});
    }

    public final List<String> getPendingBlocks() {
        return queryStrings(getReadableDatabase(), "SELECT user_id FROM policies WHERE blocked = 1 AND pending = 1");
    }

    public final List<String> getPendingUnblocks() {
        return queryStrings(getReadableDatabase(), "SELECT user_id FROM policies WHERE blocked = 0 AND pending = 1");
    }

    public final void clearPendingBlock(String userId) {
        // Matches only while the user is still blocked: if an unblock replaced the row meanwhile,
        // that unblock stays pending.
        getWritableDatabase().execSQL("UPDATE policies SET pending = 0 WHERE user_id = ? AND blocked = 1", new Object[]{userId});
    }

    public final void clearPendingUnblock(String userId) {
        // Removes the row only while it is still an unblock; a block made meanwhile is kept.
        getWritableDatabase().execSQL("DELETE FROM policies WHERE user_id = ? AND blocked = 0", new Object[]{userId});
    }

    //==============================================================================================
    // Conversations and messages, as the client API reads and changes them
    //==============================================================================================

    public final long insertConversation(String conversationId, Collection<String> participants) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // One timestamp serves both created_at and every participant's joined_at.
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("conversation_id", conversationId);
            values.put("created_at", now);
            // Throws when the conversation id is already stored, as it is UNIQUE, and the
            // transaction then rolls back. stream_db_id stays NULL until createStream.
            long id = db.insertOrThrow("conversations", null, values);
            for (String participant : participants) {
                // OR IGNORE drops repeated participants.
                db.execSQL("INSERT OR IGNORE INTO conversation_participants (conversation_id, member_id, joined_at) VALUES (?, ?, ?)",
                        new Object[]{id, participant, now});
            }
            // Outbound recon picks this entry up through getSyncableChanges.
            logSyncable(db, "conversations", id, SyncableChange.ChangeType.INSERT);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    public final Long getConversationRowId(String conversationId) {
        return queryLong(getReadableDatabase(), "SELECT _id FROM conversations WHERE conversation_id = ?", conversationId);
    }

    /**
     * @param orderBy An ORDER BY clause over conversation columns, made by the caller from
     *                constants
     */
    public final List<String> getConversationIds(String orderBy) {
        return queryStrings(getReadableDatabase(), "SELECT conversation_id FROM conversations WHERE deleted_at IS NULL ORDER BY " + orderBy);
    }

    public final List<ConversationParticipantImpl> getParticipants(long conversationRowId) {
        // Includes participants who have left, with left_at set, in row order.
        List<ConversationParticipantImpl> participants = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, member_id, joined_at, left_at FROM conversation_participants"
                + " WHERE conversation_id = ? ORDER BY _id", args(conversationRowId))) {
            while (c.moveToNext()) {
                ConversationParticipantImpl participant = new ConversationParticipantImpl(c.getString(1));
                participant.setDatabaseRowId(c.getLong(0));
                participant.setConversationRowId(conversationRowId);
                participant.setJoinedAt(c.isNull(2) ? null : new Date(c.getLong(2)));
                participant.setLeftAt(c.isNull(3) ? null : new Date(c.getLong(3)));
                participants.add(participant);
            }
        }
        return participants;
    }

    public final boolean isConversationDeleted(long conversationRowId) {
        // False for a missing row as well as for a live one.
        return queryLong(getReadableDatabase(), "SELECT deleted_at FROM conversations WHERE _id = ?", conversationRowId) != null;
    }

    public final void markConversationDeleted(long conversationRowId) {
        SQLiteDatabase db = getWritableDatabase();
        // The row stays, with deleted_at set, so deleteStream can still read its stream_db_id. The
        // two statements run outside a transaction.
        db.execSQL("UPDATE conversations SET deleted_at = ? WHERE _id = ?", new Object[]{System.currentTimeMillis(), conversationRowId});
        logSyncable(db, "conversations", conversationRowId, SyncableChange.ChangeType.DELETE);
    }

    public final int getUnreadCount(long conversationRowId) {
        // Returns the column that updateUnreadCounts maintains.
        return queryLong(getReadableDatabase(), "SELECT unread_count FROM conversations WHERE _id = ?", conversationRowId).intValue();
    }

    public final String getLastMessageId(long conversationRowId) {
        // Null when the conversation has no last message.
        return queryString(getReadableDatabase(), "SELECT m.message_id FROM conversations c JOIN messages m ON m._id = c.last_message_id"
                + " WHERE c._id = ?", conversationRowId);
    }

    /**
     * Fills and returns the caller's map, so keys already in it are kept or overwritten.
     */
    public final Map<String, String> getMetadata(long conversationRowId, Map<String, String> into) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT key, value FROM local_keyed_values WHERE object_type = ? AND object_row_id = ?",
                args(CONVERSATION, conversationRowId))) {
            while (c.moveToNext()) {
                into.put(c.getString(0), c.getString(1));
            }
        }
        return into;
    }

    public final void putMetadata(long conversationRowId, Map<String, String> metadata) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Keys not in the map are left as they are; a null value is stored as NULL. Each key
            // gets its own UPDATE entry.
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                long id = putLocalValue(db, conversationRowId, entry.getKey(), entry.getValue());
                logSyncable(db, "local_keyed_values", id, SyncableChange.ChangeType.UPDATE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static long putLocalValue(SQLiteDatabase db, long conversationRowId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("object_type", CONVERSATION);
        values.put("object_row_id", conversationRowId);
        values.put("key_type", LocalKeyedValueImpl.KeyType.SYNCABLE_METADATA.getValue());
        values.put("key", key);
        values.put("value", value);
        values.put("updated_at", System.currentTimeMillis());
        // REPLACE on (object_type, object_row_id, key) gives the value a new row id on each write.
        // putMetadata logs that id; reconcileRemoteValue doesn't, so values from the server are
        // not sent back.
        return db.insertWithOnConflict("local_keyed_values", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores a message made on this device; it sorts after the messages synced so far, in the
     * order such messages were made, until the server's sequence places it.
     */
    public final long insertMessage(long conversationRowId, String messageId, String senderId, List<Content> parts) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Takes the highest seq in this conversation, deleted messages included; it is null,
            // and so 0, when none is posted.
            Long base = queryLong(db, "SELECT MAX(seq) FROM messages WHERE conversation_id = ?", conversationRowId);
            // Unposted messages so far, deleted ones included, become the offset. Example: highest
            // seq 7 and two unposted messages give sequence 7, offset 2.
            Long unsent = queryLong(db, "SELECT COUNT(*) FROM messages WHERE conversation_id = ? AND seq IS NULL", conversationRowId);
            ContentValues values = new ContentValues();
            values.put("message_id", messageId);
            values.put("conversation_id", conversationRowId);
            values.put("sender_id", senderId);
            values.put("received_at", System.currentTimeMillis());
            // reconcileEvent replaces this position with MessagePosition.encode once the server's
            // echo with a seq arrives.
            values.put("position", MessagePosition.builder().setSequence(base == null ? 0 : base.intValue()).setFlag(false)
                    .setHash(messageId).setOffset(unsent.intValue()).build());
            values.put("parts", SyncTransport.GSON.toJson(parts, PARTS));
            long id = db.insertOrThrow("messages", null, values);
            logSyncable(db, "messages", id, SyncableChange.ChangeType.INSERT);
            // Runs in the same transaction, so the conversation's last message is brought up to
            // date within the same commit.
            updateLastMessage(db, conversationRowId);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * conversationId is the conversation's text id from the join; seq and sentAt stay null until
     * the server's echo is reconciled.
     */
    public static final class MessageRow {
        public long conversationRowId;
        public String conversationId;
        public String senderId;
        public Long sentAt;
        public Integer seq;
        public List<Content> parts;
    }

    public final MessageRow getMessage(long messageRowId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT m.conversation_id, c.conversation_id, m.sender_id, m.sent_at, m.seq, m.parts"
                + " FROM messages m JOIN conversations c ON c._id = m.conversation_id WHERE m._id = ?", args(messageRowId))) {
            // Null when there is no message row or its conversation row is gone, since the join
            // needs both.
            if (!c.moveToFirst()) return null;
            MessageRow row = new MessageRow();
            row.conversationRowId = c.getLong(0);
            row.conversationId = c.getString(1);
            row.senderId = c.getString(2);
            row.sentAt = getLong(c, 3);
            row.seq = getInteger(c, 4);
            row.parts = parts(c.getString(5));
            return row;
        }
    }

    public final Long getMessageRowId(String messageId) {
        return queryLong(getReadableDatabase(), "SELECT _id FROM messages WHERE message_id = ?", messageId);
    }

    public final List<String> getMessageIds(long conversationRowId) {
        // Ordered by position, as insertMessage and reconcileEvent set it, so posted and unposted
        // messages interleave; deleted ones are left out.
        return queryStrings(getReadableDatabase(), "SELECT message_id FROM messages WHERE conversation_id = ? AND deleted_at IS NULL"
                + " ORDER BY position", conversationRowId);
    }

    public final boolean isMessageDeleted(long messageRowId) {
        // False for a missing row.
        return queryLong(getReadableDatabase(), "SELECT deleted_at FROM messages WHERE _id = ?", messageRowId) != null;
    }

    public final void markMessageDeleted(long messageRowId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("UPDATE messages SET deleted_at = ? WHERE _id = ?", new Object[]{System.currentTimeMillis(), messageRowId});
            logSyncable(db, "messages", messageRowId, SyncableChange.ChangeType.DELETE);
            // The conversation is read in the same transaction, after the soft delete, so the new
            // last message skips the deleted one.
            updateLastMessage(db, queryLong(db, "SELECT conversation_id FROM messages WHERE _id = ?", messageRowId));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return False when the user had already read the message
     */
    public final boolean markMessageRead(long messageRowId, String userId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("message_id", messageRowId);
            values.put("user_id", userId);
            values.put("status", Message.RecipientStatus.READ.name());
            // CONFLICT_IGNORE returns -1 when the (message, user) pair already exists, whatever
            // its status. Nothing is logged then, and the untouched transaction rolls back.
            long id = db.insertWithOnConflict("message_recipient_status", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (id == -1) return false;
            logSyncable(db, "message_recipient_status", id, SyncableChange.ChangeType.INSERT);
            // Recounts every conversation for this user, not only this message's conversation.
            updateUnreadCounts(db, userId);
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public final List<MessageRecipientImpl> getRecipients(long messageRowId) {
        List<MessageRecipientImpl> recipients = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, user_id, status FROM message_recipient_status WHERE message_id = ?",
                args(messageRowId))) {
            while (c.moveToNext()) {
                // Only the row id, user and status are read. status is parsed by name, so it must
                // be a RecipientStatus constant name.
                MessageRecipientImpl recipient = new MessageRecipientImpl(null, null, c.getString(1), Message.RecipientStatus.valueOf(c.getString(2)), null);
                recipient.setLocalId(c.getLong(0));
                recipients.add(recipient);
            }
        }
        return recipients;
    }

    public final void updateUnreadCounts(SQLiteDatabase db, String userId) {
        // Counts, per conversation, posted and undeleted messages from others that have no READ
        // row by userId. Example: three such messages with one read gives 2. Unposted messages and
        // messages with a NULL sender never count, since != against NULL is not true.
        db.execSQL("UPDATE conversations SET unread_count = (SELECT COUNT(*) FROM messages m WHERE m.conversation_id = conversations._id"
                + " AND m.deleted_at IS NULL AND m.seq IS NOT NULL AND m.sender_id != ? AND NOT EXISTS (SELECT 1 FROM message_recipient_status r"
                + " WHERE r.message_id = m._id AND r.user_id = ? AND r.status = ?))", new Object[]{userId, userId, Message.RecipientStatus.READ.name()});
    }

    @Override
    public Uri updateLastMessage(SQLiteDatabase db, long conversationRowId) {
        // Returns null when the conversation row is missing, and nothing is written.
        String conversationId = queryString(db, "SELECT conversation_id FROM conversations WHERE _id = ?", conversationRowId);
        if (conversationId == null) return null;
        ContentValues values = new ContentValues();
        // Both columns start as NULL, so a conversation with no live message has them cleared.
        values.putNull("last_message_id");
        values.putNull("last_message_at");
        // The highest position wins; last_message_at takes received_at, not sent_at.
        try (Cursor c = db.rawQuery("SELECT _id, received_at FROM messages WHERE conversation_id = ? AND deleted_at IS NULL"
                + " ORDER BY position DESC LIMIT 1", args(conversationRowId))) {
            if (c.moveToFirst()) {
                values.put("last_message_id", c.getLong(0));
                values.put("last_message_at", c.getLong(1));
            }
        }
        db.update("conversations", values, "_id = ?", args(conversationRowId));
        // The URI names the conversation whose last message may have changed.
        return conversationUri(conversationId);
    }

    //==============================================================================================
    // Outbound recon: local changes become streams, events and remote values to post
    //==============================================================================================

    @Override
    public List<SyncableChange> getSyncableChanges() {
        List<SyncableChange> changes = new ArrayList<>();
        // Oldest first, by log row id; entries stay until deleteSyncableChange removes them one by
        // one.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, table_name, row_id, change_type FROM syncable_changes ORDER BY _id", null)) {
            while (c.moveToNext()) {
                SyncableChange change = new SyncableChange();
                change.setChangeId(c.getLong(0));
                change.setTable(SyncableChange.Table.fromName(c.getString(1)));
                change.setRowId(c.getLong(2));
                change.setChangeType(SyncableChange.ChangeType.fromCode(c.getInt(3)));
                changes.add(change);
            }
        }
        return changes;
    }

    @Override
    public void deleteSyncableChange(SyncableChange change) {
        getWritableDatabase().delete("syncable_changes", "_id = ?", args(change.getChangeId()));
    }

    /**
     * Makes the stream of a new conversation, with its participants as members, to be created on
     * the server.
     */
    @Override
    public void createStream(long conversationRowId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            try (Cursor c = db.rawQuery("SELECT conversation_id, created_at, stream_db_id FROM conversations WHERE _id = ?", args(conversationRowId))) {
                // Nothing happens for a missing conversation or one that already has a stream, so
                // a repeated INSERT entry makes no second stream. The early return leaves the
                // transaction unmarked.
                if (!c.moveToFirst() || !c.isNull(2)) return;
                ContentValues values = new ContentValues();
                // The stream id is the conversation id, and streams() parses it with
                // UUID.fromString, so conversation ids must be UUID strings.
                values.put("stream_id", c.getString(0));
                values.put("created_at", c.getLong(1));
                // dirty 1 keeps the stream out of getAllStreams, and its events out of
                // getUnpostedEvents, until saveStreams stores the server's copy.
                values.put("dirty", 1);
                long streamRowId = db.insertOrThrow("streams", null, values);
                // Members are the participants who haven't left at this moment.
                db.execSQL("INSERT INTO stream_members (stream_db_id, member_id) SELECT ?, member_id FROM conversation_participants"
                        + " WHERE conversation_id = ? AND left_at IS NULL", new Object[]{streamRowId, conversationRowId});
                db.execSQL("UPDATE conversations SET stream_db_id = ? WHERE _id = ?", new Object[]{streamRowId, conversationRowId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Marks the conversation's stream to be deleted on the server; one the server never had is
     * dropped.
     */
    @Override
    public void deleteStream(long conversationRowId) {
        SQLiteDatabase db = getWritableDatabase();
        Long streamRowId = queryLong(db, "SELECT stream_db_id FROM conversations WHERE _id = ?", conversationRowId);
        if (streamRowId == null) return;
        // A stream the server never had (dirty 1) is removed outright, with its members and
        // events. Otherwise dirty 2 queues it for getDirtyStreamDeletes.
        if (Long.valueOf(1).equals(queryLong(db, "SELECT dirty FROM streams WHERE _id = ?", streamRowId))) {
            deleteStreamRows(db, streamRowId);
        } else {
            db.execSQL("UPDATE streams SET dirty = 2 WHERE _id = ?", new Object[]{streamRowId});
        }
    }

    @Override
    public List<Content> getMessageParts(long messageRowId) {
        MessageRow row = getMessage(messageRowId);
        // Empty for a missing message; a stored row's parts list may still be null.
        return row == null ? Collections.<Content>emptyList() : row.parts;
    }

    /**
     * The new event has no seq, creator or timestamp, so it counts as unposted; nothing is logged.
     */
    private static long insertEvent(SQLiteDatabase db, long streamRowId, EventType type, String key, Integer targetSeq, List<Content> parts) {
        ContentValues values = new ContentValues();
        values.put("stream_db_id", streamRowId);
        values.put("type", type.name());
        values.put("client_key", key);
        values.put("target_seq", targetSeq);
        values.put("parts", parts == null ? null : SyncTransport.GSON.toJson(parts, PARTS));
        return db.insertOrThrow("events", null, values);
    }

    @Override
    public void createMessageEvent(long messageRowId, List<Content> parts) {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT m.message_id, c.stream_db_id FROM messages m JOIN conversations c ON c._id = m.conversation_id"
                + " WHERE m._id = ? AND c.stream_db_id IS NOT NULL", args(messageRowId))) {
            // No event is made while the conversation has no stream.
            if (!c.moveToFirst()) return;
            // The message id becomes the client key, which reconcileEvent later matches against
            // message_id to place this message.
            long eventRowId = insertEvent(db, c.getLong(1), EventType.MESSAGE, c.getString(0), null, parts);
            // event_db_id links the message to its event, for createDeletionEvent and
            // reconcileRemovedEvent.
            db.execSQL("UPDATE messages SET event_db_id = ? WHERE _id = ?", new Object[]{eventRowId, messageRowId});
        }
    }

    /**
     * A posted message is deleted for everyone by a deletion event; an unposted one just isn't
     * posted.
     */
    @Override
    public void createDeletionEvent(long messageRowId) {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT m.seq, m.event_db_id, c.stream_db_id FROM messages m JOIN conversations c ON c._id = m.conversation_id"
                + " WHERE m._id = ?", args(messageRowId))) {
            if (!c.moveToFirst()) return;
            // For an unposted message, the pending event is removed, but only while its seq is
            // still NULL. A NULL event_db_id binds as text and matches nothing.
            if (c.isNull(0)) {
                db.execSQL("DELETE FROM events WHERE _id = ? AND seq IS NULL", new Object[]{getLong(c, 1)});
            } else {
                // For a posted message, a DELETION event targets the message's seq under a fresh
                // random key.
                insertEvent(db, c.getLong(2), EventType.DELETION, UUID.randomUUID().toString(), c.getInt(0), null);
            }
        }
    }

    @Override
    public void createReadEvent(long recipientStatusRowId) {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT m.seq, c.stream_db_id FROM message_recipient_status r JOIN messages m ON m._id = r.message_id"
                + " JOIN conversations c ON c._id = m.conversation_id WHERE r._id = ? AND m.seq IS NOT NULL", args(recipientStatusRowId))) {
            if (c.moveToFirst()) {
                insertEvent(db, c.getLong(1), EventType.READ, UUID.randomUUID().toString(), c.getInt(0), null);
            }
        }
    }

    @Override
    public void putRemoteValue(long localValueRowId) {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT l.key, l.value, c.stream_db_id FROM local_keyed_values l JOIN conversations c ON c._id = l.object_row_id"
                + " WHERE l._id = ? AND c.stream_db_id IS NOT NULL", args(localValueRowId))) {
            // Skipped while the conversation has no stream.
            if (!c.moveToFirst()) return;
            ContentValues values = new ContentValues();
            values.put("object_type", STREAM);
            values.put("object_id", c.getLong(2));
            values.put("key_type", METADATA);
            values.put("key_name", c.getString(0));
            values.put("key_value", c.getString(1));
            // No sync_version is written, so the value counts as unsent in getDirtyStreamMetadata.
            // deleted_at is left NULL, so a live row replaces a deleted one for the same key.
            db.insertWithOnConflict("remote_keyed_values", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    //==============================================================================================
    // Inbound recon: what the sync stored becomes conversations and messages
    //==============================================================================================

    @Override
    public List<SyncedChange> getSyncedChanges(SQLiteDatabase db) {
        List<SyncedChange> changes = new ArrayList<>();
        // Oldest first, by log row id.
        try (Cursor c = db.rawQuery("SELECT _id, table_name, row_id, change_type FROM synced_changes ORDER BY _id", null)) {
            while (c.moveToNext()) {
                SyncedChange change = new SyncedChange();
                change.setChangeId(c.getLong(0));
                change.setTable(SyncedChange.Table.fromName(c.getString(1)));
                change.setRowId(c.getLong(2));
                change.setChangeType(SyncedChange.ChangeType.fromCode(c.getInt(3)));
                changes.add(change);
            }
        }
        return changes;
    }

    @Override
    public void deleteSyncedChange(SQLiteDatabase db, SyncedChange change) {
        db.delete("synced_changes", "_id = ?", args(change.getChangeId()));
    }

    /**
     * Makes the conversation of a new stream and follows its members; a stream gone from the
     * server deletes its conversation.
     */
    @Override
    public List<InboundRecon.Change> reconcileStream(SQLiteDatabase db, long streamRowId) {
        List<InboundRecon.Change> changes = new ArrayList<>();
        long now = System.currentTimeMillis();
        String streamId = null;
        // Defaults to deleted, so a stream row that is gone deletes the conversation.
        boolean streamDeleted = true;
        long createdAt = now;
        try (Cursor c = db.rawQuery("SELECT stream_id, deleted_at, created_at FROM streams WHERE _id = ?", args(streamRowId))) {
            if (c.moveToFirst()) {
                streamId = c.getString(0);
                streamDeleted = !c.isNull(1);
                createdAt = c.getLong(2);
            }
        }
        // May be null; the later queries then bind the text null and match no conversation.
        Long conversationRowId = queryLong(db, "SELECT _id FROM conversations WHERE stream_db_id = ?", streamRowId);
        if (streamDeleted) {
            // Only a live conversation is deleted and reported, so a repeated entry reports
            // nothing.
            String conversationId = queryString(db, "SELECT conversation_id FROM conversations WHERE _id = ? AND deleted_at IS NULL", conversationRowId);
            if (conversationId != null) {
                db.execSQL("UPDATE conversations SET deleted_at = ? WHERE _id = ?", new Object[]{now, conversationRowId});
                changes.add(new InboundRecon.Change(conversationUri(conversationId), LayerChange.Type.DELETE, null));
            }
            return changes;
        }
        LayerChange.Type type = LayerChange.Type.UPDATE;
        // When the stream has no conversation yet, one is made with the stream id as its id and
        // the stream's created time.
        if (conversationRowId == null) {
            ContentValues values = new ContentValues();
            values.put("conversation_id", streamId);
            values.put("stream_db_id", streamRowId);
            values.put("created_at", createdAt);
            conversationRowId = db.insertOrThrow("conversations", null, values);
            type = LayerChange.Type.INSERT;
        } else if (isConversationDeleted(conversationRowId)) {
            return changes;
        }
        // Compares members with participants. Example: participants a and b, members b and c. a
        // gets left_at now, c is added and b is unchanged.
        Set<String> members = new HashSet<>(queryStrings(db, "SELECT member_id FROM stream_members WHERE stream_db_id = ? AND deleted_at IS NULL", streamRowId));
        boolean changed = false;
        for (String participant : queryStrings(db, "SELECT member_id FROM conversation_participants WHERE conversation_id = ? AND left_at IS NULL",
                conversationRowId)) {
            if (!members.remove(participant)) {
                db.execSQL("UPDATE conversation_participants SET left_at = ? WHERE conversation_id = ? AND member_id = ?",
                        new Object[]{now, conversationRowId, participant});
                changed = true;
            }
        }
        for (String member : members) {
            // REPLACE clears left_at, so a returning member is a participant again.
            db.execSQL("INSERT OR REPLACE INTO conversation_participants (conversation_id, member_id, joined_at) VALUES (?, ?, ?)",
                    new Object[]{conversationRowId, member, now});
            changed = true;
        }
        // A new conversation is reported as INSERT even when its participants didn't change.
        if (changed || type == LayerChange.Type.INSERT) {
            changes.add(new InboundRecon.Change(conversationUri(streamId), type, conversationRowId));
        }
        return changes;
    }

    /**
     * A message event becomes a message, or places the local message it echoes; a read receipt
     * marks its target read by the event's creator; a deletion deletes its target.
     */
    @Override
    public List<InboundRecon.Change> reconcileEvent(SQLiteDatabase db, long eventRowId, Set<String> blockedUserIds) {
        List<InboundRecon.Change> changes = new ArrayList<>();
        // Only posted events are reconciled.
        List<EventRecord> events = events(db, "e._id = ? AND e.seq IS NOT NULL", eventRowId);
        if (events.isEmpty()) return changes;
        EventRecord event = events.get(0);
        Long conversationRowId = queryLong(db, "SELECT _id FROM conversations WHERE stream_db_id = ?", event.getStreamDatabaseId());
        // Events of a stream with no conversation change nothing.
        if (conversationRowId == null) return changes;
        if (event.type == EventType.MESSAGE) {
            if (event.key == null) {
                // A message event without a client key gets one from the stream id and seq, e.g.
                // the stream's UUID followed by :12, so reconciling it again finds the same
                // message.
                event.key = event.getStreamId() + ":" + event.sequence;
            }
            ContentValues values = new ContentValues();
            values.put("event_db_id", eventRowId);
            values.put("seq", event.sequence);
            // The echo of a local post carries no timestamp: it was sent when the seq came back
            values.put("sent_at", event.timestamp != null ? event.timestamp : System.currentTimeMillis());
            values.put("position", MessagePosition.encode(event, true));
            Long messageRowId = queryLong(db, "SELECT _id FROM messages WHERE message_id = ?", event.key);
            // A row with this id is this device's own message coming back: it gains its seq, time
            // and position.
            if (messageRowId != null) {
                db.update("messages", values, "_id = ?", args(messageRowId));
                changes.add(new InboundRecon.Change(messageUri(event.key), LayerChange.Type.UPDATE, conversationRowId));
            } else if (!blockedUserIds.contains(event.creatorId)) {
                values.put("message_id", event.key);
                values.put("conversation_id", conversationRowId);
                values.put("sender_id", event.creatorId);
                values.put("received_at", System.currentTimeMillis());
                values.put("parts", SyncTransport.GSON.toJson(event.parts, PARTS));
                db.insertOrThrow("messages", null, values);
                changes.add(new InboundRecon.Change(messageUri(event.key), LayerChange.Type.INSERT, conversationRowId));
            }
            return changes;
        }
        if (event.type != EventType.READ && event.type != EventType.DELETION) return changes;
        String messageId = null;
        Long messageRowId = null;
        // READ and DELETION name their target by seq within the conversation; an unknown target
        // changes nothing.
        try (Cursor c = db.rawQuery("SELECT _id, message_id FROM messages WHERE conversation_id = ? AND seq = ?", args(conversationRowId, event.targetSeq))) {
            if (c.moveToFirst()) {
                messageRowId = c.getLong(0);
                messageId = c.getString(1);
            }
        }
        if (messageRowId == null) return changes;
        if (event.type == EventType.READ) {
            // OR IGNORE keeps any earlier row for that user, but the UPDATE is reported either
            // way.
            db.execSQL("INSERT OR IGNORE INTO message_recipient_status (message_id, user_id, status) VALUES (?, ?, ?)",
                    new Object[]{messageRowId, event.creatorId, Message.RecipientStatus.READ.name()});
            changes.add(new InboundRecon.Change(messageUri(messageId), LayerChange.Type.UPDATE, null));
        } else {
            ContentValues values = new ContentValues();
            values.put("deleted_at", System.currentTimeMillis());
            // Reported only when this call did the deleting.
            if (db.update("messages", values, "_id = ? AND deleted_at IS NULL", args(messageRowId)) > 0) {
                changes.add(new InboundRecon.Change(messageUri(messageId), LayerChange.Type.DELETE, conversationRowId));
            }
        }
        return changes;
    }

    /**
     * An unposted event the server refused for good: its message is deleted.
     */
    @Override
    public List<InboundRecon.Change> reconcileRemovedEvent(SQLiteDatabase db, long eventRowId) {
        List<InboundRecon.Change> changes = new ArrayList<>();
        // Only an unposted, undeleted message tied to that event is deleted.
        try (Cursor c = db.rawQuery("SELECT _id, message_id, conversation_id FROM messages WHERE event_db_id = ? AND seq IS NULL"
                + " AND deleted_at IS NULL", args(eventRowId))) {
            if (c.moveToFirst()) {
                db.execSQL("UPDATE messages SET deleted_at = ? WHERE _id = ?", new Object[]{System.currentTimeMillis(), c.getLong(0)});
                changes.add(new InboundRecon.Change(messageUri(c.getString(1)), LayerChange.Type.DELETE, c.getLong(2)));
            }
        }
        return changes;
    }

    @Override
    public List<InboundRecon.Change> reconcileRemoteValue(SQLiteDatabase db, long valueRowId) {
        List<InboundRecon.Change> changes = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT c._id, c.conversation_id, v.key_name, v.key_value, v.deleted_at FROM remote_keyed_values v"
                + " JOIN conversations c ON c.stream_db_id = v.object_id WHERE v._id = ? AND v.object_type = ?", args(valueRowId, STREAM))) {
            if (!c.moveToFirst()) return changes;
            if (c.isNull(4)) {
                // Copies the key locally without logging it, so it isn't sent back out.
                putLocalValue(db, c.getLong(0), c.getString(2), c.getString(3));
            } else {
                // A deleted remote value removes the local key.
                db.delete("local_keyed_values", "object_type = ? AND object_row_id = ? AND key = ?", args(CONVERSATION, c.getLong(0), c.getString(2)));
            }
            changes.add(new InboundRecon.Change(conversationUri(c.getString(1)), LayerChange.Type.UPDATE, null));
        }
        return changes;
    }
}
