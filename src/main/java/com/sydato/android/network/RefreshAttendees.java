/*
 * Downloads one guide's attendee changes to a file, streams its JSON, and applies each entry to
 * the guide's attendee table: attending entries are inserted or replaced, and the rest are deleted
 * by user id. queue and execute start a background Execute task, guarded by the static executing
 * flag, which is cleared only in onPostExecute. That way a single refresh runs at a time across
 * all instances. Execute skips the request when rate limited unless forced. readResponse then
 * hands the "data" array to InsertAttendees inside an attached database and a transaction, and
 * keeps "server_time" as the new since value. onPostExecute stores that value in AttendeesState on
 * success, or records a plain check otherwise.
 */
package com.sydato.android.network;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.sydato.android.appguidedatabase.AttendeeDao;
import com.sydato.android.appguidedatabase.DaoSession;
import com.sydato.android.model.AttendeeSync;
import com.sydato.android.persistence.AttendeesState;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.Guide;
import com.sydato.android.util.JsonArrayWrapper;

import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

public class RefreshAttendees {

    /**
     * Minimum gap, 60000 ms, between the stored since time and now before rateLimit lets an
     * unforced refresh through.
     */
    private static final long RATE_LIMIT = TimeUnit.MINUTES.toMillis(1);
    /**
     * Shared by every instance: while it is set, execute returns at once, so an overlapping
     * refresh is dropped rather than queued.
     */
    public static boolean executing = false;

    /**
     * A null context makes this a no-op; forceRefresh reaches Execute and bypasses rateLimit.
     */
    public static void queue(Guide guide, Context context, boolean forceRefresh) {
        if (context == null) {
            return;
        }

        new RefreshAttendees(guide, context).execute(ApiUtil.newApi(context), forceRefresh);
    }

    private final Guide guide;
    private final GuidebookDatabase db;
    private final DaoSession session;
    private final String gbst;
    private final AttendeeDao dao;
    private final AttendeesState state;
    private final Context context;

    public RefreshAttendees(Guide guide, Context context) {
        this.guide = guide;
        this.db = new GuidebookDatabase(context);
        this.session = this.db.newGuideSession();
        this.gbst = SessionState.getInstance(context).getData();
        this.dao = this.session.getAttendeeDao();
        this.state = AttendeesState.getInstance(guide.getGuideId(), context);
        // The database, session and state above are built from the caller's context; only the
        // stored reference is the application context.
        this.context = context.getApplicationContext();
    }

    public void execute(AccountApi api, boolean forceRefresh) {
        // Reset in Execute.onPostExecute, so a refresh can start again only after the running task
        // has posted its result.
        if (executing) return;
        executing = true;
        new Execute(api, forceRefresh).queue();
    }

    /**
     * Run through session.runInTx, so every insert and delete for one response is committed in a
     * single transaction.
     */
    private class InsertAttendees implements Runnable {

        private final JsonArrayWrapper<AttendeeSync> wrapper;

        private InsertAttendees(JsonReader reader) {
            // The wrapper pulls AttendeeSync objects from the reader as it is iterated, so the
            // reader must sit at the start of the "data" array.
            wrapper = new JsonArrayWrapper<>(reader, ApiUtil.GSON, AttendeeSync.class);
        }

        @Override
        public void run() {
            for (AttendeeSync attendee : wrapper) {
                if (attendee.isAttending()) {
                    // insertOrReplace overwrites a row with the same key, so an attendee sent
                    // again just updates the stored row.
                    dao.insertOrReplace(attendee.getAttendee());
                } else {
                    // delete the attendee who is no longer attending
                    dao.queryBuilder()
                            .where(AttendeeDao.Properties.Id.eq(attendee.getUserId()), new WhereCondition[0])
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }
            }
            // Consumes the end of the array so readResponse can go on to the next top-level name.
            wrapper.end();
        }
    }

    private class Execute extends Task<Boolean> {

        private final AccountApi api;
        private final boolean force;
        /**
         * Stays -1 unless the response carried "server_time"; onPostExecute only stores values
         * above zero.
         */
        private long since = -1;
        private long start;

        private Execute(AccountApi api, boolean force) {
            this.api = api;
            this.force = force;
        }

        @Override
        protected void onPreExecute() {
            start = System.currentTimeMillis();
            super.onPreExecute();
        }

        @Override
        protected Boolean execute() throws Cancelled {
            // A rate-limited run returns false without any request, which onPostExecute treats
            // like a failure and calls state.checked().
            if (!force && rateLimit()) return false;

            // The stored since value is passed along with the guide id and session data.
            ApiResponse<File> response = new GetAttendeesRequest(guide.getGuideId(), gbst, state.getSince(), context).execute(api);
            if (response.successful()) {
                try {
                    File attendeeFile = response.getResponse();

                    JsonReader reader = new JsonReader(new FileReader(attendeeFile));

                    readResponse(reader);

                    // Reached only when reading and inserting succeeded; any exception returns
                    // false before this point.
                    FileUtils.deleteQuietly(attendeeFile);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }

                return true;
            }
            return false;
        }

        private boolean rateLimit() {
            long lastModified = state.getSince();
            long lastVersionChecked = Updater.getLastTimeVersionChecked(context, guide.getGuideId());
            // Limited when since is newer than the last version check, or when less than a minute
            // has passed; e.g. since 1,000,000 and now 1,030,000 gives 30,000 ms, under 60,000, so
            // the refresh is skipped.
            return lastModified > lastVersionChecked || System.currentTimeMillis() - state.getSince() < RATE_LIMIT;
        }

        @Override
        protected void onPostExecute() {
            // Cleared first so a new refresh may start whatever the result.
            executing = false;
            Boolean res = getResult();
            // A null result counts as failure, the same as false.
            if (res != null && res) {
                // A successful response without "server_time" leaves the stored since value
                // unchanged.
                if (since > 0) {
                    state.updated(since);
                }
            } else {
                state.checked();
            }
        }

        private void readResponse(JsonReader reader) throws IOException {
            // Keys may come in any order; "server_time" is read whether it comes before or after
            // "data", and unknown keys are skipped.
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();

                if ("data".equals(name)) {
                    // The insert runs synchronously with the guide's app database attached, and
                    // consumes the whole "data" array before the loop continues.
                    db.runWithAttachedDb(new InsertAttendeesSqlRunnable(reader), guide.getAppDatabasePath());
                } else if ("server_time".equals(name)) {
                    since = reader.nextLong();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            reader.close();
        }

        /**
         * Adapts InsertAttendees to the SqlRunnable shape that runWithAttachedDb expects, wrapping
         * it in a transaction.
         */
        private class InsertAttendeesSqlRunnable implements GuidebookDatabase.SqlRunnable<Void> {

            private final JsonReader reader;

            private InsertAttendeesSqlRunnable(JsonReader reader) {
                this.reader = reader;
            }

            @Override
            public Void run() {
                session.runInTx(new InsertAttendees(reader));
                return null;
            }
        }
    }

}
