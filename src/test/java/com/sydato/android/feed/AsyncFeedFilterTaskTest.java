/*
 * Runs AsyncFeedFilterTask.doInBackground on hand-built feed cards and checks which cards survive.
 * Before each test a guide database holding sessions 2 and 3 is written under the guide bundle
 * path, registered through GuideSet and put into the GlobalsUtil globals, so the filter sees that
 * guide as the open one. The tests change shared singletons for attendance and sign-in, which the
 * tests themselves and the @After method reset so the next test starts signed out with no
 * attendance.
 */
package com.sydato.android.feed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.Servers;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.feed.model.Author;
import com.sydato.android.feed.model.card.Attendance;
import com.sydato.android.feed.model.card.CheckIn;
import com.sydato.android.feed.model.card.FeedCard;
import com.sydato.android.feed.model.card.LatestCheckIn;
import com.sydato.android.feed.model.card.SessionCard;
import com.sydato.android.guide.DaoMaster;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The feed's filter: check-in cards against the user's attendance, latest check-ins without
 * anyone but the user, session cards against the guide's sessions, My Schedule without a user.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncFeedFilterTaskTest {

    /**
     * Used both as the guide row's id and as the attended id, so the check-in rule matches on the
     * open guide.
     */
    private static final long GUIDE_ID = 7;

    private Context context;

    /**
     * A downloaded guide with sessions 2 and 3, written as the download writes it, as the open
     * guide.
     */
    @Before
    public void openGuide() {
        context = RuntimeEnvironment.getApplication();
        // The file goes where GuideBundle roots this product's bundle, so GuideSet.initialize
        // finds it as a downloaded guide.
        File file = new File(GuideBundle.getGuideBundleRootPath("harbor-summit", context), Guide.DATABASE);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // With ifNotExists true, and insertOrReplace below, running setup over an existing file
        // does not fail on tables or duplicate keys.
        DaoMaster.createAllTables(db, true);
        DaoSession writer = new DaoMaster(db).newSession();
        writer.getGuideDao().insertOrReplace(new com.sydato.android.guide.Guide(GUIDE_ID, "Harbor Tech Summit",
                "2026-05-12", "2026-05-13", "America/New_York", true, null, null));
        writer.getGuideEventDao().insertOrReplaceInTx(Arrays.asList(
                new GuideEvent(2L, "Keynote", "2026-05-12 09:00:00", "2026-05-12 10:00:00", 1f, null, null, null),
                new GuideEvent(3L, "Lunch", "2026-05-12 12:00:00", "2026-05-12 13:00:00", 2f, null, null, null)));
        // Closed before GuideSet opens the same file through its own database.
        db.close();
        GuideSet.initialize(context);
        // The filter reads the current guide from these globals; the long id is narrowed for the
        // int lookup.
        GlobalsUtil.GUIDE = GuideSet.get().getDownloadedWithId((int) GUIDE_ID);
        GlobalsUtil.GUIDE_ID = GUIDE_ID;
    }

    @After
    public void signOut() {
        // Servers and the saved session are global, so without this a sign-in from one test would
        // carry into the next.
        Servers.destroyAll();
        SessionState.getInstance(context).clearData();
    }

    @Test
    public void checkInCardsGoOnceTheUserAttends() {
        // With nothing in the attending set the check-in card is kept; once the guide id is added
        // it is dropped.
        CheckIn checkIn = card(new CheckIn(), "check_in");
        assertEquals(1, filter(checkIn).size());

        CurrentUserAttendingEvents.getInstance().setData(new HashSet<>(Collections.singleton(GUIDE_ID)));
        assertEquals(0, filter(checkIn).size());
        // Cleared here because signOut does not reset this singleton.
        CurrentUserAttendingEvents.getInstance().clearData();
    }

    @Test
    public void latestCheckInsNeedSomeoneButTheUser() throws Exception {
        // Started before signing in; signOut destroys them after the test.
        Servers.start();
        Accounts.signIn("ada@example.com"); // legacy id 1
        // An empty attendance list, or one holding only the user, gives no card; another user's
        // attendance keeps it.
        assertEquals(0, filter(latest()).size());
        assertEquals(0, filter(latest("1")).size());
        assertEquals(1, filter(latest("2")).size());
        // A card whose attendance list was never set is kept, unlike the empty list above.
        assertEquals(1, filter(card(new LatestCheckIn(), "latest_check_in")).size());
    }

    @Test
    public void sessionCardsKeepTheGuidesSessionsOnly() {
        SessionCard upcoming = sessions("upcoming_session", 2, 99, 3);
        // The upcoming card lists 2, 99 and 3, and only 99 is outside the guide; the most popular
        // card names only 98, so nothing of it remains and it is dropped.
        List<? super FeedCard> kept = filter(upcoming, sessions("most_popular_session", 98));

        assertEquals(Collections.singletonList(upcoming), kept);
        // The unknown id is removed from the card itself, and the order of the rest is kept.
        assertEquals(Arrays.asList(2, 3), upcoming.getSessionIds());
        // My Schedule needs a signed-in user.
        assertEquals(0, filter(sessions("my_schedule", 2)).size());
    }

    private List<? super FeedCard> filter(FeedCard... cards) {
        // A fresh ArrayList copy is passed, and doInBackground is called directly on the test
        // thread instead of executing the task.
        return new AsyncFeedFilterTask(new ArrayList<>(Arrays.asList(cards)), context).doInBackground();
    }

    /**
     * Generic so each helper keeps the concrete card type after setting its type string.
     */
    private static <T extends FeedCard> T card(T card, String type) {
        card.setCardType(type);
        return card;
    }

    private static SessionCard sessions(String type, Integer... ids) {
        SessionCard card = card(new SessionCard(), type);
        card.setSessionIds(new ArrayList<>(Arrays.asList(ids)));
        return card;
    }

    /**
     * Builds one attendance per given id, using the id for the Author's first two arguments; no
     * ids gives an empty list, not a null one.
     */
    private static LatestCheckIn latest(String... userIds) {
        List<Attendance> attendances = new ArrayList<>();
        for (String userId : userIds) {
            Attendance attendance = new Attendance();
            attendance.setUser(new Author(userId, userId, "A", "B", null, null));
            attendances.add(attendance);
        }
        LatestCheckIn card = card(new LatestCheckIn(), "latest_check_in");
        card.setAttendanceList(attendances);
        return card;
    }
}
