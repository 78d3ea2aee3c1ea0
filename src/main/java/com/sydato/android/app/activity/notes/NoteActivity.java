package com.sydato.android.app.activity.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.sydato.android.Note;
import com.sydato.android.R;
import com.sydato.android.persistence.NotesHelper;
import com.sydato.android.ui.adapter.NotesAdapter;

/**
 * Writes or edits one note: the note of a session or a place, or a note of the guide's own. The
 * note is saved when the screen is left, and a note left empty is deleted.
 */
public class NoteActivity extends AppCompatActivity {

    private static final String GUIDE_ID = "guideId";
    private static final String TYPE = "type";
    private static final String ID = "id";

    private NotesHelper helper;
    private Note note;
    private EditText content;

    /**
     * The note of the item with this type (as NotesAdapter names them) and id in the guide, made
     * when it has none yet.
     */
    public static Intent getIntent(Context context, int guideId, int type, String id) {
        return new Intent(context, NoteActivity.class).putExtra(GUIDE_ID, guideId).putExtra(TYPE, type).putExtra(ID, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        content = (EditText) findViewById(R.id.content);

        // A missing type means a guide note.
        int type = getIntent().getIntExtra(TYPE, NotesAdapter.TYPE_GUIDE);
        String id = getIntent().getStringExtra(ID);
        helper = new NotesHelper(this);
        note = helper.getNote(type, id);
        if (note == null) {
            // The guide id is only used when the note is made. It is 0 if the intent has none.
            note = helper.createNote(type, id, getIntent().getIntExtra(GUIDE_ID, 0));
        }
        setTitle(NotesAdapter.getTitle(this, note));
        // On recreation the EditText restores the typed text itself, and the stored content must
        // not overwrite it.
        if (savedInstanceState == null) {
            content.setText(note.getContent());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String text = content.getText().toString();
        // A blank note is deleted, including one just made and never saved.
        if (text.trim().isEmpty()) {
            helper.delete(note);
        } else if (!text.equals(note.getContent()) || note.getRowId() == null) {
            note.setContent(text);
            helper.update(note);
        }
    }
}
