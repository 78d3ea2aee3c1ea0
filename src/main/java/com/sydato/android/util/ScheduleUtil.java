package com.sydato.android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.Alert;
import com.sydato.android.DaoSession;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.R;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.controller.Now;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.guide.GuideTrackDao;
import com.sydato.android.model.GuideEventCursor;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.parsing.MyScheduleItemSerializer;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * My Schedule: the sessions a user added, their reminder alarms, their sync with the server, and
 * the schedule screen's date texts and options.
 */
public class ScheduleUtil {

    private static final String TAG = "ScheduleUtil";

    /**
     * Receives the reminder alarms and posts their notifications.
     */
    private static final String ALARM_RECEIVER = "com.sydato.android.app.receiver.EventAlertAlarm";

    /**
     * Schedule screen arguments: the track ids it is filtered to, and whether it shows only My
     * Schedule.
     */
    public static final String ARG_TRACKS = "tracks";
    public static final String ARG_ATTENDING = "attending";

    /**
     * Server path of My Schedule: GET ?gbst=&since= gives {"data": [items], "server_time": n},
     * POST ?gbst= takes {"data": [items]}; items as MyScheduleItemSerializer writes them.
     */
    private static final String SYNC_PATH = "/ua/v1/myschedule/";

    private static final Gson SYNC_GSON = new GsonBuilder()
            .registerTypeAdapter(MyScheduleItem.class, new MyScheduleItemSerializer())
            .create();

    /**
     * Syncs run one at a time, in the order asked for.
     */
    private static final ExecutorService SYNC_EXECUTOR = Executors.newSingleThreadExecutor();

    // ---- texts

    public static String getDateTimeString(Context context, LocalDateTime start, LocalDate currentDate) {
        // hourOffset 0: a schedule day begins at midnight.
        return getDateTimeString(context, start, currentDate, 0);
    }

    /**
     * The time alone when the start falls on the current schedule day, else date and time. A
     * schedule day begins hourOffset hours after midnight.
     */
    public static String getDateTimeString(Context context, LocalDateTime start, LocalDate currentDate, int hourOffset) {
        // Example: hourOffset 3, start 01:30 on the 11th gives 22:30 on the 10th, so on the 10th's
        // page only the time shows.
        boolean sameDay = start.minusHours(hourOffset).toLocalDate().equals(currentDate);
        int flags = DateUtils.FORMAT_SHOW_TIME | (sameDay ? 0 : DateUtils.FORMAT_SHOW_DATE);
        // toDate reads the local time in the device's zone and formatDateTime formats in that zone
        // too, so the shown clock time equals the local time.
        return DateUtils.formatDateTime(context, start.toDate().getTime(), flags);
    }

    /**
     * The start date with both times, or both dates when the end is on another day.
     */
    public static String getRangeStringWithDate(Context context, LocalDateTime start, LocalDateTime end) {
        return DateUtils.formatDateRange(context, start.toDate().getTime(), end.toDate().getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * The reminder text of a session in My Schedule: how long before it the reminder goes off, or
     * that it is in My Schedule without one (0 minutes).
     */
    public static String getAlarmText(int minutesPrior, Context context) {
        // A negative value also reads as no reminder.
        if (minutesPrior <= 0) {
            return context.getString(R.string.IN_MY_SCHEDULE);
        }
        // minutesPrior picks the plural form and fills in the number.
        return context.getResources().getQuantityString(R.plurals.REMINDER_MINUTES_BEFORE, minutesPrior, minutesPrior);
    }

    /**
     * The reminder text of the session, or null when it is not in My Schedule. A hidden (removed)
     * item counts only with includeHidden. priorInMillis says the item's prior is in milliseconds
     * (as MyScheduleItemWrapper stores it) rather than in minutes.
     */
    public static String getAlarmText(long eventId, MyScheduleItemDao myScheduleItemDao, Context context,
                                      boolean includeHidden, boolean priorInMillis) {
        MyScheduleItem item = myScheduleItemDao.load(eventId);
        if (item == null || (!includeHidden && Boolean.TRUE.equals(item.getHidden()))) {
            return null;
        }
        // No prior counts as 0, which gives the "in My Schedule" text.
        long prior = item.getPrior() != null ? item.getPrior() : 0;
        // Example: 900000 ms gives 15 minutes.
        return getAlarmText((int) (priorInMillis ? TimeUnit.MILLISECONDS.toMinutes(prior) : prior), context);
    }

    // ---- My Schedule items

    public static boolean isAddedToMySchedule(Context context, long eventId) {
        MyScheduleItem item = getAppSession(context).getMyScheduleItemDao().load(eventId);
        // Removed items stay in the table, hidden, so syncUp still sends the removal.
        return item != null && !Boolean.TRUE.equals(item.getHidden());
    }

    /**
     * The items in My Schedule, of every guide; removed (hidden) ones are left out.
     */
    public static List<MyScheduleItem> loadMyScheduleItems(Context context) {
        List<MyScheduleItem> items = new ArrayList<>();
        for (MyScheduleItem item : getAppSession(context).getMyScheduleItemDao().loadAll()) {
            if (!Boolean.TRUE.equals(item.getHidden())) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The version that marks a local change, one more each call; syncUp sends the items whose
     * received version is newer than the last one sent.
     */
    public static synchronized long getNextVersion(Context context) {
        SharedPreferences prefs = getSyncPreferences(context);
        // Example: stored 41 gives 42. synchronized together with commit, which writes before
        // returning, means two calls in this process never get the same version.
        long next = prefs.getLong("version", 0) + 1;
        prefs.edit().putLong("version", next).commit();
        return next;
    }

    /**
     * Forgets My Schedule and its sync state, for sign-out.
     */
    public static void clearMyScheduleItemSyncDb(Context context) {
        getAppSession(context).getMyScheduleItemDao().deleteAll();
        // Both markers are removed so the next sign-in fetches and sends from 0. "version" is
        // kept, so versions keep rising.
        getSyncPreferences(context).edit().remove("last_synced_up").remove("last_synced_down").commit();
    }

    /**
     * Forgets which connections attend which sessions.
     */
    public static void clearEventConnectionDb(Context context) {
        getAppSession(context).getEventConnectionDao().deleteAll();
    }

    // ---- schedule screen options

    public static void setLastViewedDate(Context context, LocalDate date, long guideId) {
        // Keys are per guide. The date is stored in ISO form (yyyy-mm-dd), which LocalDate.parse
        // reads back.
        getSchedulePreferences(context).edit().putString("last_viewed_date:" + guideId, date.toString()).commit();
    }

    public static void setShowMySchedule(Context context, boolean showMySchedule, long guideId) {
        getSchedulePreferences(context).edit().putBoolean("show_my_schedule:" + guideId, showMySchedule).commit();
    }

    /**
     * The day the guide's schedule was last on, or null.
     */
    public static LocalDate getLastViewedDate(Context context, long guideId) {
        String date = getSchedulePreferences(context).getString("last_viewed_date:" + guideId, null);
        return date == null ? null : LocalDate.parse(date);
    }

    public static boolean getShowMySchedule(Context context, long guideId) {
        return getSchedulePreferences(context).getBoolean("show_my_schedule:" + guideId, false);
    }

    /**
     * The track ids the schedule is filtered to, or null for all tracks.
     */
    public static long[] getTracks(Bundle args) {
        return args != null ? args.getLongArray(ARG_TRACKS) : null;
    }

    public static boolean isAttending(Bundle args) {
        return args != null && args.getBoolean(ARG_ATTENDING, false);
    }

    /**
     * A schedule showing only My Schedule offers a switch to the full schedule.
     */
    public static boolean enableMyScheduleToggle(Bundle args) {
        return isAttending(args);
    }

    /**
     * Whether today, in the guide's time zone, lies between the first and last day of the
     * schedule.
     */
    public static boolean isEventHappening(List<LocalDate> dates, DateTimeZone timeZone) {
        if (dates == null || dates.isEmpty()) {
            return false;
        }
        LocalDate today = LocalDate.now(timeZone);
        // Only the first and last dates are read, so the list must be in ascending order.
        return !today.isBefore(dates.get(0)) && !today.isAfter(dates.get(dates.size() - 1));
    }

    /**
     * The page of today in the schedule's days: today's, else the next day with sessions. Throws
     * Now.BeforeEventException before the first day (or without days) and Now.AfterEventException
     * after the last.
     */
    public static int getNowPosition(List<LocalDate> dates, DateTimeZone timeZone) {
        LocalDate today = LocalDate.now(timeZone);
        // dates must be ascending. Example: days [10th, 12th] and today the 11th give page 1.
        if (dates.isEmpty() || today.isBefore(dates.get(0))) {
            throw new Now.BeforeEventException();
        }
        for (int i = 0; i < dates.size(); i++) {
            if (!dates.get(i).isBefore(today)) {
                return i;
            }
        }
        throw new Now.AfterEventException();
    }

    /**
     * Whether the event ends on a later schedule day than it starts (a day starts hourOffset hours
     * after midnight).
     */
    public static boolean isMultiDayEvent(int hourOffset, GuideEventCursor event) {
        LocalDateTime end = event.getLocalEndTime();
        // A session without an end is never multi-day. Example: hourOffset 4, 20:00 to 02:00 the
        // next morning is one schedule day.
        return end != null && end.minusHours(hourOffset).toLocalDate()
                .isAfter(event.getLocalStartTime().minusHours(hourOffset).toLocalDate());
    }

    public static boolean isEndDay(LocalDate currentDate, int hourOffset, GuideEventCursor event) {
        LocalDateTime end = event.getLocalEndTime();
        return end != null && end.minusHours(hourOffset).toLocalDate().equals(currentDate);
    }

    /**
     * The colours of the event's tracks (guidebook_track's "#rrggbb" colours), in track order.
     */
    public static List<Integer> getTrackColors(GuideEventCursor event, GuideTrackDao trackDao) {
        List<Integer> colors = new ArrayList<>();
        String tracks = event.getTracks();
        if (TextUtils.isEmpty(tracks)) {
            return colors;
        }
        // Commas may have spaces around them: "3, 7,9" gives ["3","7","9"].
        String[] ids = tracks.split("\\s*,\\s*");
        // The first placeholder is here; the loop adds one for each further id, so each id gets
        // exactly one.
        StringBuilder sql = new StringBuilder("select color from guidebook_track where color is not null and id in (?");
        for (int i = 1; i < ids.length; i++) {
            sql.append(", ?");
        }
        // The ids are bound as arguments, not pasted into the SQL. Colours come in ascending track
        // id order.
        Cursor cursor = trackDao.getDatabase().rawQuery(sql.append(") order by id").toString(), ids);
        while (cursor.moveToNext()) {
            // Color.parseColor throws IllegalArgumentException on a colour it cannot read.
            colors.add(Color.parseColor(cursor.getString(0)));
        }
        cursor.close();
        return colors;
    }

    /**
     * The sessions already in My Schedule for the guide that overlap in time the ones to add.
     */
    public static List<GuideEvent> getMyScheduleConflict(Context context, MyScheduleData data, Guide guide) {
        GuideEventDao eventDao = guide.getDatabase(context).getSession().getGuideEventDao();
        List<Long> ids = new ArrayList<>();
        List<GuideEvent> adding = new ArrayList<>();
        for (Integer position : data.getPositions()) {
            ids.add(data.getEventId(position));
            adding.add(eventDao.load(data.getEventId(position)));
        }
        List<GuideEvent> conflicts = new ArrayList<>();
        for (MyScheduleItem item : loadMyScheduleItems(context)) {
            // Items of other guides, items without a guide and the sessions being added are
            // skipped.
            if (item.getGuideId() == null || item.getGuideId() != guide.getGuideId() || ids.contains(item.getId())) {
                continue;
            }
            // Item ids are event ids. break lists each conflicting session once.
            GuideEvent other = eventDao.load(item.getId());
            for (GuideEvent event : adding) {
                // Sessions that cannot be loaded are never reported as conflicts.
                if (other != null && event != null && overlap(event, other)) {
                    conflicts.add(other);
                    break;
                }
            }
        }
        return conflicts;
    }

    public static boolean isAllEventsInPast(MyScheduleData data) {
        for (Integer position : data.getPositions()) {
            // One session starting now or later is enough for false; no positions gives true.
            if (!data.getStartDate(position).before(new Date())) {
                return false;
            }
        }
        return true;
    }

    // ---- reminders

    /**
     * Sets the reminder of a session in My Schedule to go off minutesPrior minutes before its
     * start. No reminder for 0 minutes or for a time already past.
     */
    public static void createEventAlarm(Context context, int eventId, String eventTitle, String productIdentifier,
                                        Date start, int minutesPrior, long guideId) {
        if (start == null || minutesPrior <= 0) {
            return;
        }
        // Example: start 10:00 and 15 minutes gives 09:45.
        long triggerAt = start.getTime() - TimeUnit.MINUTES.toMillis(minutesPrior);
        if (triggerAt <= System.currentTimeMillis()) {
            return;
        }
        Intent intent = getAlarmIntent(context, eventId);
        intent.putExtra("eventTitle", eventTitle);
        intent.putExtra("productIdentifier", productIdentifier);
        intent.putExtra("id", String.valueOf(eventId));
        intent.putExtra("eventDbId", eventId);
        intent.putExtra("guideId", (int) guideId);
        // The event id is both request code and action, so FLAG_UPDATE_CURRENT replaces any
        // earlier alarm of the session. RTC_WAKEUP wakes the device. set is inexact from API 19,
        // so the alarm may fire late.
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerAt,
                PendingIntent.getBroadcast(context, eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * The reminder of a session, from its local start time in its guide's time zone.
     */
    public static void createEventAlertAlarm(Context context, int minutesPrior, GuideEvent event,
                                             String productIdentifier, long guideId) {
        // A guide that is not downloaded falls back to the device's zone.
        Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);
        DateTimeZone timeZone = guide != null ? guide.getSummary().dateTimeZone : DateTimeZone.getDefault();
        createEventAlarm(context, event.getId().intValue(), event.getName(), productIdentifier,
                getStart(event, timeZone), minutesPrior, guideId);
    }

    /**
     * The reminder of an alert kept by an earlier version of the app (minutes before the event).
     */
    public static void createEventAlertAlarm(Context context, Alert alert, TimeZone timeZone, long guideId) {
        // The alert's event id is a numeric string; its alert time is in minutes.
        GuideEvent event = GuideSet.get().get(alert.getProductIdentifier()).getDatabase(context).getSession()
                .getGuideEventDao().load(Long.valueOf(alert.getEventIdString()));
        if (event != null) {
            createEventAlarm(context, event.getId().intValue(), event.getName(), alert.getProductIdentifier(),
                    getStart(event, DateTimeZone.forTimeZone(timeZone)), alert.getAlertTime(), guideId);
        }
    }

    /**
     * Whether the reminder priorMillis before the session is still ahead.
     */
    public static boolean isReminderInFuture(GuideEvent event, DateTimeZone timeZone, Long priorMillis) {
        Date start = getStart(event, timeZone);
        long prior = priorMillis != null ? priorMillis : 0;
        // No prior means the reminder is at the start itself; a session without a start gives
        // false.
        return start != null && start.getTime() - prior > System.currentTimeMillis();
    }

    public static void cancelEventAlertAlarm(Context context, long eventId, String eventTitle, String productIdentifier) {
        // Only the id matters: alarms match by the intent from getAlarmIntent and the request
        // code.
        cancelAlarm(context, (int) eventId);
    }

    public static void cancelOldEventAlertAlarm(Context context, Alert alert) {
        cancelAlarm(context, Integer.parseInt(alert.getEventIdString()));
    }

    /**
     * Cancels the reminders of every session in My Schedule, for sign-out.
     */
    public static void cancelAllAlarms(Context context) {
        for (MyScheduleItem item : getAppSession(context).getMyScheduleItemDao().loadAll()) {
            // Hidden items are included, since loadAll does not filter them.
            cancelAlarm(context, item.getId().intValue());
        }
    }

    // ---- sync with the server

    /**
     * Sends, in the background, the items changed here since the last syncUp. Does nothing while
     * signed out; a failed send is tried again by the next syncUp.
     */
    public static void syncUp(final Context context) {
        // The queued task keeps the application context, not an activity.
        final Context appContext = context.getApplicationContext();
        SYNC_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String gbst = SessionState.getInstance(appContext).getData();
                // No session data means signed out; nothing is sent and the marker stays.
                if (gbst == null) {
                    return;
                }
                SharedPreferences prefs = getSyncPreferences(appContext);
                long lastSyncedUp = prefs.getLong("last_synced_up", 0);
                long newest = lastSyncedUp;
                JsonArray changed = new JsonArray();
                for (MyScheduleItem item : getAppSession(appContext).getMyScheduleItemDao().loadAll()) {
                    // An item without a received version counts as 0 and is never sent.
                    long received = item.getReceived() != null ? item.getReceived() : 0;
                    if (received > lastSyncedUp) {
                        changed.add(SYNC_GSON.toJsonTree(item, MyScheduleItem.class));
                        // newest is stored only after a successful POST, so a failed send sends
                        // the same items again. Items changed while a send runs get higher
                        // versions and go in the next syncUp.
                        newest = Math.max(newest, received);
                    }
                }
                // Nothing changed: no request is made.
                if (changed.size() == 0) {
                    return;
                }
                JsonObject body = new JsonObject();
                body.add("data", changed);
                try {
                    request("POST", syncUrl(gbst), body.toString());
                    prefs.edit().putLong("last_synced_up", newest).commit();
                } catch (IOException e) {
                    Log.w(TAG, "My Schedule upload failed", e);
                }
            }
        });
    }

    /**
     * Fetches, in the background, the items changed on the server since the last syncDown. An
     * item edited here later than on the server is kept as it is.
     */
    public static void syncDown(final Context context) {
        final Context appContext = context.getApplicationContext();
        SYNC_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String gbst = SessionState.getInstance(appContext).getData();
                if (gbst == null) {
                    return;
                }
                SharedPreferences prefs = getSyncPreferences(appContext);
                try {
                    // since is the last server_time, 0 on the first sync.
                    JsonObject response = JsonParser.parseString(
                            request("GET", syncUrl(gbst) + "&since=" + prefs.getLong("last_synced_down", 0), null))
                            .getAsJsonObject();
                    MyScheduleItemDao dao = getAppSession(appContext).getMyScheduleItemDao();
                    for (JsonElement element : response.getAsJsonArray("data")) {
                        MyScheduleItem remote = SYNC_GSON.fromJson(element, MyScheduleItem.class);
                        MyScheduleItem local = dao.load(remote.getId());
                        // Ties go to the server copy; a missing edit time counts as 0.
                        if (local == null || edited(local) <= edited(remote)) {
                            dao.insertOrReplace(remote);
                        }
                    }
                    // The marker moves only after every item is stored. A failure leaves it, so
                    // the same changes are fetched again.
                    if (response.has("server_time")) {
                        prefs.edit().putLong("last_synced_down", response.get("server_time").getAsLong()).commit();
                    }
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "My Schedule download failed", e);
                }
            }
        });
    }

    // ----

    private static boolean overlap(GuideEvent a, GuideEvent b) {
        // Compares the local time strings as text, which orders them by time only while both use
        // the same fixed-width format. Sessions that only touch (10:00-11:00 and 11:00-12:00) do
        // not overlap.
        return a.getLocalStartTimeString() != null && b.getLocalStartTimeString() != null
                && a.getLocalStartTimeString().compareTo(end(b)) < 0 && b.getLocalStartTimeString().compareTo(end(a)) < 0;
    }

    private static String end(GuideEvent event) {
        // A session with no end is taken to end at its start.
        return event.getLocalEndTimeString() != null ? event.getLocalEndTimeString() : event.getLocalStartTimeString();
    }

    private static long edited(MyScheduleItem item) {
        return item.getEdited() != null ? item.getEdited() : 0;
    }

    private static String syncUrl(String gbst) throws IOException {
        // gbst is URL-encoded because it goes into the query string.
        return Settings.getAPIHost(null) + SYNC_PATH + "?gbst=" + URLEncoder.encode(gbst, "UTF-8");
    }

    /**
     * The response body; a status other than 2xx throws IOException. TodoUtil's sync uses it too.
     */
    static String request(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // 15 s timeouts make a hung server end in IOException, so it cannot hold the single
            // sync thread for good.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            // Any status outside 200-299 (e.g. 304 or 404) throws, so the sync markers do not
            // move.
            if (code / 100 != 2) {
                throw new IOException(method + " " + connection.getURL().getPath() + " answered " + code);
            }
            StringBuilder text = new StringBuilder();
            try (InputStream in = connection.getInputStream();
                 InputStreamReader reader = new InputStreamReader(in, "UTF-8")) {
                char[] buffer = new char[4096];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    text.append(buffer, 0, read);
                }
            }
            return text.toString();
        } finally {
            // Disconnects whether the request succeeded or threw.
            connection.disconnect();
        }
    }

    private static Date getStart(GuideEvent event, DateTimeZone timeZone) {
        String start = event.getLocalStartTimeString();
        if (start == null) {
            return null;
        }
        // The space between date and time becomes ISO's 'T' for LocalDateTime.parse; a string it
        // cannot parse throws IllegalArgumentException.
        return LocalDateTime.parse(start.trim().replace(' ', 'T')).toDateTime(timeZone).toDate();
    }

    /**
     * Alarms match by receiver and action, so each session has one alarm at most.
     */
    private static Intent getAlarmIntent(Context context, int eventId) {
        Intent intent = new Intent().setClassName(context, ALARM_RECEIVER);
        // The action differs per session, so intents of different sessions never match.
        intent.setAction(String.valueOf(eventId));
        return intent;
    }

    private static void cancelAlarm(Context context, int eventId) {
        // FLAG_NO_CREATE gives null when no alarm exists, so nothing is created just to be
        // cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, eventId, getAlarmIntent(context, eventId),
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            getAlarmManager(context).cancel(pendingIntent);
            // Cancelling the PendingIntent too means a later FLAG_NO_CREATE lookup finds nothing.
            pendingIntent.cancel();
        }
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static DaoSession getAppSession(Context context) {
        return new GuidebookDatabase(context).newAppSession();
    }

    private static SharedPreferences getSyncPreferences(Context context) {
        return context.getSharedPreferences("my_schedule_sync", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSchedulePreferences(Context context) {
        return context.getSharedPreferences("schedule", Context.MODE_PRIVATE);
    }
}
