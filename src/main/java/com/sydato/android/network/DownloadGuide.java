/*
 * Runs on its own thread to download a guide's bundle into a hidden temporary directory and build
 * the guide database there from guide.json. It then carries the existing app.db across and renames
 * the temporary directory into the guide's place. On success it clears cached guide state, reloads
 * the guide set, records the version check, posts bus events, refreshes push and sends "finished".
 * An I/O, JSON or SQL failure removes the temporary directory, posts GuideSaveFailed and sends
 * "error". cancel only sets a flag that is read between zip entries and once after the download,
 * so a cancel arriving later still saves the guide.
 */
package com.sydato.android.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.controller.Push;
import com.sydato.android.guide.DaoMaster;
import com.sydato.android.messaging.event.GuideSaveComplete;
import com.sydato.android.messaging.event.GuideSaveFailed;
import com.sydato.android.messaging.event.GuideSetUpdated;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GuideSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import de.greenrobot.event.EventBus;

/**
 * Downloads a guide's bundle, a zip of its files and guide.json (the rows of the guide's database
 * by table: guide, venue, menu items, events, locations, sponsors, options), and saves it as the
 * guide's directory with the guide's database written from guide.json. An older copy of the guide is replaced only once the
 * new one is complete. The handler hears "updating" (progress of max), "finished" = 1 or
 * "error" = 1, as UpdateHandler reads them.
 */
public class DownloadGuide implements Runnable {

    /**
     * The version each guide had in the search results, by guide id; the download asks for it.
     */
    public static final Map<Integer, Integer> guideVersionsHack = new ConcurrentHashMap<>();

    /**
     * Matched against the whole entry name; every other entry is written out as a file.
     */
    private static final String DATA = "guide.json";

    private final Context context;
    private final int guideId;
    private final String productIdentifier;
    private final Handler handler;
    /**
     * volatile because cancel is called from a different thread than the one running run.
     */
    private volatile boolean cancelled = false;

    public DownloadGuide(Context context, int guideId, String productIdentifier, Handler handler) {
        // Only the application context is kept, so the download thread holds no activity.
        this.context = context.getApplicationContext();
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.handler = handler;
    }

    public void start() {
        new Thread(this, "DownloadGuide").start();
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        File guides = new File(context.getFilesDir(), GuideBundle.GUIDES_DIRECTORY);
        // The leading dot and ".download" suffix keep this apart from the guide's own directory,
        // e.g. ".abc.download" beside "abc".
        File temp = new File(guides, "." + productIdentifier + ".download");
        try {
            // Leftovers from an earlier interrupted run are removed before downloading into the
            // directory.
            deleteRecursively(temp);
            temp.mkdirs();
            String data = download(temp);
            // When cancelled, the files are discarded and the bus event is posted, but no handler
            // message is sent.
            if (cancelled) {
                deleteRecursively(temp);
                new Cancelled(productIdentifier).post();
                return;
            }
            // From here on the guide counts as updating; both the failure path and the success
            // path reset this flag.
            UpdateController.setGuideUpdating(productIdentifier, true);
            writeDatabase(new File(temp, com.sydato.android.util.Guide.DATABASE), new JSONObject(data));
            File target = new File(guides, productIdentifier);
            // The guide's app.db is moved into the new directory before the old one is deleted, so
            // it survives the replacement.
            File appDatabase = new File(target, "app.db");
            if (appDatabase.isFile()) {
                appDatabase.renameTo(new File(temp, appDatabase.getName()));
            }
            deleteRecursively(target);
            // If the rename fails, app.db is moved back into a recreated target before the failure
            // path deletes the temporary directory, so it is not lost with it.
            if (!temp.renameTo(target)) {
                File movedDatabase = new File(temp, appDatabase.getName());
                if (movedDatabase.isFile()) {
                    target.mkdirs();
                    movedDatabase.renameTo(appDatabase);
                }
                throw new IOException("Could not move the guide into place");
            }
        } catch (IOException | JSONException | SQLException e) {
            // Reached from any step above, so it both resets the updating flag and deletes
            // whatever the temporary directory holds.
            UpdateController.setGuideUpdating(productIdentifier, false);
            deleteRecursively(temp);
            new GuideSaveFailed(productIdentifier).post();
            send("error", 1);
            return;
        }

        // Drops the guide's cached state, which still refers to the replaced files, before the
        // guide set is reloaded from disk.
        Persistence.clearGuideScope(guideId);
        GuideSet.initialize(context);
        UpdateController.setGuideUpdating(productIdentifier, false);
        // The guide is now the newest version, as of now.
        Updater.updateLastTimeVersionChecked(context, guideId);
        // Read after initialize, so the event carries the newly loaded guide.
        new GuideSaveComplete(GuideSet.get().get(productIdentifier)).post();
        GuideSetUpdated.post();
        Push.get(context).refresh();
        send("finished", 1);
    }

    /**
     * Unzips the bundle into the directory, sending progress as it arrives; returns guide.json.
     */
    private String download(File directory) throws IOException {
        // For guide 42 with recorded version 7 this gives
        // "<host>/service/v2/guides/42/bundle/?version=7"; without a recorded version the query is
        // left off.
        String url = Settings.getAPIHost(context) + "/service/v2/guides/" + guideId + "/bundle/";
        Integer version = guideVersionsHack.get(guideId);
        if (version != null) {
            url += "?version=" + version;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 sends the whole download down the failure path through
            // IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // Content length is -1 when the server does not give one; ProgressStream then sends no
            // progress at all.
            int max = connection.getContentLength();
            String data = null;
            ProgressStream in = new ProgressStream(connection.getInputStream(), max);
            ZipInputStream zip = new ZipInputStream(in);
            byte[] buffer = new byte[8192];
            // cancelled is checked before each entry, so a cancel stops at the next entry boundary
            // and whatever was read so far is returned.
            for (ZipEntry entry; !cancelled && (entry = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Each entry is buffered whole in memory before it is written or decoded.
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                if (DATA.equals(entry.getName())) {
                    data = bytes.toString("UTF-8");
                } else {
                    // Only the last path segment is kept, so entries in subfolders land flat in
                    // the directory and same-named files overwrite each other.
                    try (OutputStream out = new FileOutputStream(new File(directory, new File(entry.getName()).getName()))) {
                        bytes.writeTo(out);
                    }
                }
            }
            zip.close();
            // A missing guide.json is an error only when not cancelled; after a cancel run
            // discards the result anyway.
            if (data == null && !cancelled) {
                throw new IOException("The bundle has no " + DATA);
            }
            return data;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Creates the guide's tables and copies in each table's rows as guide.json has them, a row's
     * keys being its columns.
     */
    private static void writeDatabase(File file, JSONObject data) throws JSONException {
        // The file lies in the fresh temporary directory, so the database starts empty.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            // Tables are created before the transaction, and with false no IF NOT EXISTS guard is
            // used, which the fresh file allows.
            DaoMaster.createAllTables(db, false);
            // All inserts share one transaction; an exception skips setTransactionSuccessful, and
            // the half-written file is deleted with the temporary directory.
            db.beginTransaction();
            for (Iterator<String> tables = data.keys(); tables.hasNext(); ) {
                String table = tables.next();
                JSONArray rows = data.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (Iterator<String> columns = row.keys(); columns.hasNext(); ) {
                        String column = columns.next();
                        Object value = row.get(column);
                        if (value == JSONObject.NULL) {
                            values.putNull(column);
                        } else if (value instanceof Boolean) {
                            values.put(column, (Boolean) value);
                        } else if (value instanceof Number) {
                            // Doubles stay floating point and other numbers are stored as long,
                            // e.g. 3 becomes 3L and 2.5 stays 2.5; strings and nested JSON are
                            // stored as their text.
                            values.put(column, value instanceof Double ? (Double) value : ((Number) value).longValue());
                        } else {
                            values.put(column, value.toString());
                        }
                    }
                    // insertOrThrow turns an unknown table or column, or a constraint failure,
                    // into SQLException, which aborts the whole save.
                    db.insertOrThrow(table, null, values);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            db.close();
        }
    }

    private void send(String key, int value) {
        // Each message carries a single int in its Bundle, e.g. {"finished": 1}.
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt(key, value);
        message.setData(data);
        handler.sendMessage(message);
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a plain file or a missing path, so this also deletes a single
        // file or does nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Counts the bytes read and sends "updating" whenever another tenth of them has arrived.
     */
    private class ProgressStream extends java.io.FilterInputStream {
        private final int max;
        private int progress = 0;
        private int reported = -1;

        ProgressStream(InputStream in, int max) {
            super(in);
            this.max = max;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0 && max > 0) {
                progress += n;
                // Integer division gives tenths: with max 1,000,000, a total of 250,000 bytes
                // gives 2. A message goes out each time that number changes, and because reported
                // starts at -1, the first read reports.
                if (progress * 10 / max != reported) {
                    reported = progress * 10 / max;
                    Message message = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putBoolean("updating", true);
                    data.putInt("max", max);
                    data.putInt("progress", progress);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }
            return n;
        }
    }

    /**
     * Posted when a download was cancelled before it was saved.
     */
    public static class Cancelled {
        /**
         * Lets bus subscribers tell which guide's download was cancelled.
         */
        public final String productIdentifier;

        public Cancelled(String productIdentifier) {
            this.productIdentifier = productIdentifier;
        }

        public void post() {
            EventBus.getDefault().post(this);
        }
    }
}
