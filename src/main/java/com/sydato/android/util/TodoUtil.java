package com.sydato.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.DaoSession;
import com.sydato.android.TodoList;
import com.sydato.android.TodoListDao;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.controller.sync.TodoVersionManager;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The user's to-do lists in the app database and their sync with the account service
 * (/ua/v1/todos/): syncUp sends the lists kept here, syncDown adds those the server has.
 */
public class TodoUtil {

    private static final String TAG = "TodoUtil";
    /**
     * Appended to the API host, with request adding the gbst query string after it.
     */
    private static final String SYNC_PATH = "/ua/v1/todos/";
    /**
     * One thread runs every queued upload and download in the order they were queued, so these
     * tasks never run at the same time as each other, and a syncUp queued before a syncDown
     * finishes first.
     */
    private static final Executor SYNC_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Makes a to-do list when there is none; with sync set, sends it up too.
     */
    public static void createTodoListIfNull(Context context, boolean sync) {
        TodoListDao dao = session(context).getTodoListDao();
        // A list is made only when the table holds none, so a second call inserts nothing and
        // sends nothing.
        if (dao.loadAll().isEmpty()) {
            dao.insert(new TodoList(UUID.randomUUID().toString()));
            if (sync) {
                syncUp(context);
            }
        }
    }

    /**
     * Deletes every row from the five to-do tables, from ranks and contents up to the lists
     * themselves, but leaves the sync timestamps in preferences, so a later syncDown still asks
     * only for lists since the last stored server time.
     */
    public static void clearTodoDb(Context context) {
        DaoSession session = session(context);
        session.getTodoItemRankDao().deleteAll();
        session.getTodoItemContentDao().deleteAll();
        session.getTodoItemDao().deleteAll();
        session.getTodoListDetailsDao().deleteAll();
        session.getTodoListDao().deleteAll();
    }

    /**
     * Sends the lists' ids in the background; does nothing while signed out.
     */
    public static void syncUp(Context context) {
        // The queued task keeps only the application context, which outlives the caller's
        // activity.
        final Context appContext = context.getApplicationContext();
        SYNC_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The token is read when the task runs, not when it is queued, so a sign-out in
                // between stops the upload.
                String gbst = SessionState.getInstance(appContext).getData();
                if (gbst == null) {
                    return;
                }
                JsonArray ids = new JsonArray();
                // The full set of local ids is sent each time, not only new ones; an empty table
                // sends {"data":[]}.
                for (TodoList list : session(appContext).getTodoListDao().loadAll()) {
                    ids.add(list.getId());
                }
                JsonObject body = new JsonObject();
                body.add("data", ids);
                try {
                    request("POST", gbst, null, body.toString());
                    // The upload time is stored only when request returns without an IOException;
                    // commit writes synchronously, which is acceptable on this background thread.
                    prefs(appContext).edit().putLong("last_synced_up", System.currentTimeMillis()).commit();
                } catch (IOException e) {
                    // A failure is only logged and no retry is queued, so the lists next go up on
                    // a later syncUp call.
                    Log.w(TAG, "To-do upload failed", e);
                }
            }
        });
    }

    /**
     * Fetches, in the background, the lists added on the server since the last syncDown.
     */
    public static void syncDown(Context context) {
        final Context appContext = context.getApplicationContext();
        SYNC_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String gbst = SessionState.getInstance(appContext).getData();
                if (gbst == null) {
                    return;
                }
                // Before the first successful download, since is 0 and asks for every list; after
                // a response with server_time 5000, the next query ends "&since=5000".
                SharedPreferences prefs = prefs(appContext);
                try {
                    JsonObject response = JsonParser.parseString(
                            request("GET", gbst, "&since=" + prefs.getLong("last_synced_down", 0), null)).getAsJsonObject();
                    TodoListDao dao = session(appContext).getTodoListDao();
                    for (JsonElement id : response.getAsJsonArray("data")) {
                        // insertOrReplace lets an id that is already stored overwrite its local
                        // row instead of failing, and lists the server does not return are left in
                        // place.
                        dao.insertOrReplace(new TodoList(id.getAsString()));
                    }
                    // The server's time, not the device's, becomes the next since value. It is
                    // stored only after every id has been inserted, so a failure midway keeps the
                    // old value and the same window is fetched again.
                    prefs.edit().putLong("last_synced_down", response.get("server_time").getAsLong()).commit();
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "To-do download failed", e);
                }
            }
        });
    }

    private static DaoSession session(Context context) {
        // Each call builds a new GuidebookDatabase and opens a fresh app session; nothing is
        // cached here.
        return new GuidebookDatabase(context).newAppSession();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(TodoVersionManager.PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The answer's body, from ScheduleUtil's sync request to this path.
     */
    private static String request(String method, String gbst, String query, String body) throws IOException {
        // gbst is URL-encoded as UTF-8 so that characters such as & or = in it stay inside its
        // value; query must already start with & because it is appended straight after, and body
        // is null for a GET.
        return ScheduleUtil.request(method, Settings.getAPIHost(null) + SYNC_PATH + "?gbst=" + URLEncoder.encode(gbst, "UTF-8")
                + (query != null ? query : ""), body);
    }
}
