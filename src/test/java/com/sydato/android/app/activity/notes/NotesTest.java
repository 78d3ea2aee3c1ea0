package com.sydato.android.app.activity.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.Note;
import com.sydato.android.NoteDao;
import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.guide.details.DetailsGuide;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.controller.urilauncher.FragmentResolver;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.NotesHelper;
import com.sydato.android.util.ScheduleScreens;

import apiserver.ApiData;
import apiserver.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Application context used for the note stores the assertions read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void end() {
        // Runs after each test, even a failing one.
        Servers.destroyAll();
    }

    @Test
    public void sessionNoteIsAddedEditedAndDeletedWhenEmptiedAndNotShownOnAnotherGuidesSession() throws Exception {
        // The started guide and the second guide of the API server's data, both with an "Opening
        // keynote" session.
        ApiData.Guide summit = GuideTests.start();
        ApiData.Guide fest = ApiServer.data().guides.get(1);
        Intent intent = keynoteNote(summit);
        // The session's id, which keys the stored note together with type 1.
        String keynote = intent.getStringExtra("id");

        // setup() takes the activity through create, start and resume, so the title is already the
        // session's name.
        ActivityController<NoteActivity> note = Robolectric.buildActivity(NoteActivity.class, intent).setup();
        assertEquals("Opening keynote", note.get().getTitle());
        ((EditText) note.get().findViewById(R.id.content)).setText("Bring questions");
        // Pausing is what writes the note; type 1 here matches the type the list test gives a
        // session note.
        note.pause();
        assertEquals("Bring questions", new NotesHelper(context).getNote(1, keynote).getContent());
        // The other guide's session of the same name opens with empty content, so notes don't
        // cross guides.
        NoteActivity other = Robolectric.buildActivity(NoteActivity.class, keynoteNote(fest)).setup().get();
        assertEquals("", ((EditText) other.findViewById(R.id.content)).getText().toString());

        // Reopening with the same intent loads the saved text into the field.
        note = Robolectric.buildActivity(NoteActivity.class, intent).setup();
        EditText content = (EditText) note.get().findViewById(R.id.content);
        assertEquals("Bring questions", content.getText().toString());
        content.setText("Bring two questions");
        note.pause();
        assertEquals("Bring two questions", new NotesHelper(context).getNote(1, keynote).getContent());
        // Emptying the text and pausing again removes the note instead of storing an empty one, so
        // getNote returns null.
        content.setText("");
        note.resume().pause();
        assertNull(new NotesHelper(context).getNote(1, keynote));
    }

    /**
     * Opens the guide's "Opening keynote" from its schedule and taps Notes; returns the note's
     * intent.
     */
    private static Intent keynoteNote(ApiData.Guide guide) throws Exception {
        // Reaches the session as a user does: schedule from the guide menu, then the session's
        // details screen.
        Activity container = ScheduleScreens.openFromMenu(guide);
        ScheduleScreens.open(container, "Opening keynote", 0);
        EventActivity details = Servers.next(container, EventActivity.class);
        Menu menu = shadowOf(details).getOptionsMenu();
        // Selects each options item whose title equals the Notes string; the note screen is then
        // the activity the details started.
        for (int i = 0; i < menu.size(); i++) {
            if (details.getString(R.string.NOTES).equals(menu.getItem(i).getTitle().toString())) {
                details.onOptionsItemSelected(menu.getItem(i));
            }
        }
        return Servers.started(details, NoteActivity.class);
    }

    @Test
    public void guideNotesFromItsMenuAreListedLastEditedFirstAndOpenOrAddANote() {
        // Writes the details guide whose ID the first two notes use.
        DetailsGuide.write(context);
        NoteDao dao = new GuidebookDatabase(context).newAppSession().getNoteDao();
        // Edit times 100 and 200 set the order: the note edited at 200 must be listed first; the
        // third note belongs to guide 8 and must not appear.
        dao.insert(new Note(null, "2", 1, DetailsGuide.ID, 100L, "Bring questions"));
        dao.insert(new Note(null, "x", 0, DetailsGuide.ID, 200L, "Call Anna\nabout lunch"));
        dao.insert(new Note(null, "y", 0, 8, 300L, "Another guide's"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Idling the main looper runs the commit and whatever the fragment posts to fill its list.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentResolver.resolve("sydato://notes", host)).commit();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) host.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // A type 0 note is titled by its content's first line; the session note at position 1
        // shows "Keynote" instead.
        assertEquals("Call Anna", title(list, 0));
        assertEquals("Keynote", title(list, 1));

        // Clicking the session note starts the note screen with type 1 and id "2"; the add button
        // starts one with type 0.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("type", -1));
        assertEquals("2", open.getStringExtra("id"));
        host.findViewById(R.id.add).performClick();
        assertEquals(0, shadowOf(host).getNextStartedActivity().getIntExtra("type", -1));
    }

    /**
     * Builds the row without a recycled view and reads its title text.
     */
    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }
}
