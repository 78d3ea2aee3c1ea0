package com.sydato.android.persistence;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sydato.android.CurrentUser;
import com.sydato.android.DaoSession;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.Note;
import com.sydato.android.NoteDao;
import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.appguidedatabase.AttendeeDao;
import com.sydato.android.feed.EventsForTrackQuery;

import de.greenrobot.dao.c.l;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own database and a guide's attendee database, through their DAOs and queries. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private Context context;
    private DaoSession session;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        session = new GuidebookDatabase(context).newAppSession();
    }

    @Test
    public void scheduleItemsOfAGuideLeaveOutHiddenOnes() {
        MyScheduleItemDao dao = session.getMyScheduleItemDao();
        dao.insert(new MyScheduleItem(11L, 7, "expo16", 0L, 0L, 0L, false, 0));
        dao.insert(new MyScheduleItem(12L, 7, "expo16", 0L, 0L, 0L, false, 0));
        dao.insert(new MyScheduleItem(13L, 8, "other", 0L, 0L, 0L, false, 0));
        MyScheduleItem removed = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().load(12L);
        removed.setHidden(true);
        removed.update();

        assertEquals("(11)", EventsForTrackQuery.getMyScheduleItemIdSqlArray(dao, 7));
    }

    @Test
    public void signedInUserAndNotesAreReadBack() {
        CurrentUser user = new CurrentUser();
        user.setId("u1");
        user.setFirstName("Ada");
        session.getCurrentUserDao().insert(user);
        DaoSession reader = new GuidebookDatabase(context).newAppSession();
        assertEquals("Ada", new UserPersistence(reader).getCurrentUser().getFirstName());

        NoteDao notes = session.getNoteDao();
        notes.insert(new Note(null, "e2", 1, 7, 0L, "bring slides"));
        notes.insert(new Note(null, "e2", 2, 7, 0L, "other"));
        Note note = notes.queryBuilder().a(NoteDao.Properties.Type.a(1), new l[0]).a(NoteDao.Properties.Id.a("e2"), new l[0]).a().e();
        assertEquals("bring slides", note.getContent());
    }

    @Test
    public void attendeesLiveInTheAttachedGuideAppDatabase() {
        GuidebookDatabase db = new GuidebookDatabase(context);
        final AttendeeDao dao = db.newGuideSession().getAttendeeDao();
        String path = new File(context.getFilesDir(), "guides/expo16/app.db").getPath();
        new File(path).getParentFile().mkdirs();
        List<Attendee> found = db.runWithAttachedDb(() -> {
            dao.insert(attendee("1", "Ada", "Lovelace"));
            dao.insert(attendee("2", "Alan", "Turing"));
            dao.insert(attendee("3", "Grace", "Hopper"));
            dao.queryBuilder().a(AttendeeDao.Properties.Id.a("3"), new l[0]).b().b();
            return dao.queryRaw("where (T.first_name||' '||T.last_name like ?) order by T.last_name, T.first_name ", "%a%");
        }, path);

        assertEquals(2, found.size());
        assertEquals("Turing", found.get(1).getLastName());
        assertEquals(Integer.valueOf(2), db.runWithAttachedDb(() -> dao.loadAll().size(), path));
        // Each guide has its own attendees.
        String other = new File(context.getFilesDir(), "guides/other/app.db").getPath();
        new File(other).getParentFile().mkdirs();
        final AttendeeDao otherDao = db.newGuideSession().getAttendeeDao();
        assertEquals(Integer.valueOf(0), db.runWithAttachedDb(() -> otherDao.loadAll().size(), other));
    }

    private static Attendee attendee(String id, String firstName, String lastName) {
        Attendee attendee = new Attendee();
        attendee.setId(id);
        attendee.setFirstName(firstName);
        attendee.setLastName(lastName);
        return attendee;
    }
}
