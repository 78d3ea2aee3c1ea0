package com.sydato.android.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.guide.DaoMaster;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.Guide;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventLocation;
import com.sydato.android.guide.GuideLocation;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.guide.GuideOption;
import com.sydato.android.guide.GuideSponsor;
import com.sydato.android.guide.GuideVenue;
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import de.greenrobot.event.c_2;

/**
 * Downloads a guide's bundle, a zip of its files and guide.json (its rows: guide, venue, menu
 * items, events, locations, sponsors, options), and saves it as the guide's directory with the
 * guide's database written from guide.json. An older copy of the guide is replaced only once the
 * new one is complete. The handler hears "updating" (progress of max), "finished" = 1 or
 * "error" = 1, as UpdateHandler reads them.
 */
public class DownloadGuide implements Runnable {

    /**
     * The version each guide had in the search results, by guide id; the download asks for it.
     */
    public static final Map<Integer, Integer> guideVersionsHack = new ConcurrentHashMap<>();

    private static final String DATA = "guide.json";

    private final Context context;
    private final int guideId;
    private final String productIdentifier;
    private final Handler handler;
    private volatile boolean cancelled = false;

    public DownloadGuide(Context context, int guideId, String productIdentifier, Handler handler) {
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
        File temp = new File(guides, "." + productIdentifier + ".download");
        try {
            deleteRecursively(temp);
            temp.mkdirs();
            String data = download(temp);
            if (cancelled) {
                deleteRecursively(temp);
                new Cancelled(productIdentifier).post();
                return;
            }
            writeDatabase(new File(temp, com.sydato.android.util.Guide.DATABASE), new JSONObject(data));
            File target = new File(guides, productIdentifier);
            File appDatabase = new File(target, "app.db");
            if (appDatabase.isFile()) {
                appDatabase.renameTo(new File(temp, appDatabase.getName()));
            }
            deleteRecursively(target);
            if (!temp.renameTo(target)) {
                throw new IOException("Could not move the guide into place");
            }
        } catch (IOException | JSONException e) {
            deleteRecursively(temp);
            new GuideSaveFailed(productIdentifier).post();
            send("error", 1);
            return;
        }

        Persistence.clearGuideScope(guideId);
        GuideSet.initialize(context);
        // The guide is now the newest version, as of now.
        Updater.updateLastTimeVersionChecked(context, guideId);
        new GuideSaveComplete(GuideSet.get().get(productIdentifier)).post();
        GuideSetUpdated.post();
        send("finished", 1);
    }

    /**
     * Unzips the bundle into the directory, sending progress as it arrives; returns guide.json.
     */
    private String download(File directory) throws IOException {
        String url = Settings.getAPIHost(context) + "/service/v2/guides/" + guideId + "/bundle/";
        Integer version = guideVersionsHack.get(guideId);
        if (version != null) {
            url += "?version=" + version;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            int max = connection.getContentLength();
            String data = null;
            ProgressStream in = new ProgressStream(connection.getInputStream(), max);
            ZipInputStream zip = new ZipInputStream(in);
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; !cancelled && (entry = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                if (DATA.equals(entry.getName())) {
                    data = bytes.toString("UTF-8");
                } else {
                    try (OutputStream out = new FileOutputStream(new File(directory, new File(entry.getName()).getName()))) {
                        bytes.writeTo(out);
                    }
                }
            }
            zip.close();
            if (data == null && !cancelled) {
                throw new IOException("The bundle has no " + DATA);
            }
            return data;
        } finally {
            connection.disconnect();
        }
    }

    private static void writeDatabase(File file, JSONObject data) throws JSONException {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            DaoMaster.createAllTables(db, false);
            DaoSession session = new DaoMaster(db).newSession();
            db.beginTransaction();

            JSONObject guide = data.getJSONObject("guide");
            Long guideId = guide.getLong("id");
            session.getGuideDao().insert(new Guide(guideId, string(guide, "name"), string(guide, "startDate"),
                    string(guide, "endDate"), string(guide, "timezone"), guide.optBoolean("sharing"),
                    string(guide, "icon"), string(guide, "image")));

            JSONObject venue = data.optJSONObject("venue");
            if (venue != null) {
                session.getGuideVenueDao().insert(new GuideVenue(number(venue, "id"), guideId, string(venue, "street"),
                        string(venue, "city"), string(venue, "state")));
            }
            JSONArray rows = array(data, "menuItems");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Long parentId = number(row, "parentId");
                session.getGuideMenuItemDao().insert(new GuideMenuItem(number(row, "id"), guideId,
                        parentId == null ? null : parentId.intValue(), string(row, "name"), string(row, "purpose"),
                        string(row, "url"), row.optInt("rank")));
            }
            rows = array(data, "events");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                session.getGuideEventDao().insert(new GuideEvent(number(row, "id"), string(row, "name"),
                        string(row, "startTime"), string(row, "endTime"), (float) row.optDouble("rank", 0),
                        null, null, false));
            }
            rows = array(data, "locations");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                session.getGuideLocationDao().insert(new GuideLocation(number(row, "id"), string(row, "name"),
                        string(row, "locationType")));
            }
            rows = array(data, "eventLocations");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                session.getGuideEventLocationDao().insert(new GuideEventLocation(number(row, "id"),
                        number(row, "eventId"), number(row, "locationId")));
            }
            rows = array(data, "sponsors");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                session.getGuideSponsorDao().insert(new GuideSponsor(number(row, "id"), guideId, string(row, "image"),
                        string(row, "url")));
            }
            rows = array(data, "options");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                session.getGuideOptionDao().insert(new GuideOption(null, string(row, "key"), string(row, "value")));
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            db.close();
        }
    }

    private static String string(JSONObject row, String key) {
        return row.isNull(key) ? null : row.optString(key);
    }

    private static Long number(JSONObject row, String key) {
        return row.isNull(key) ? null : row.optLong(key);
    }

    private static JSONArray array(JSONObject data, String key) {
        JSONArray array = data.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    private void send(String key, int value) {
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt(key, value);
        message.setData(data);
        handler.sendMessage(message);
    }

    private static void deleteRecursively(File file) {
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
        public final String productIdentifier;

        public Cancelled(String productIdentifier) {
            this.productIdentifier = productIdentifier;
        }

        public void post() {
            c_2.a().c(this);
        }
    }
}
