/*
 * Lists the open guide's notes with the most recently edited first, and opens NoteActivity either
 * for a tapped note or for a new guide note. onCreateView builds the view and the adapter once.
 * onResume queries the database again every time the fragment comes back, so notes changed in
 * NoteActivity show up on return. Taps and the add action come back through
 * NotesFragmentView.Listener.
 */
package com.sydato.android.app.activity.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.Note;
import com.sydato.android.NoteDao;
import com.sydato.android.R;
import com.sydato.android.app.fragment.ModuleFragment;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.ui.adapter.NotesAdapter;
import com.sydato.android.ui.view.NotesFragmentView;
import com.sydato.android.util.GlobalsUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import de.greenrobot.dao.query.WhereCondition;

/**
 * The notes module of the open guide: its notes, last edited first; a note opens to be edited,
 * and a new note of the guide's own can be added.
 */
public class NotesFragment extends ModuleFragment implements NotesFragmentView.Listener {

    private NotesFragmentView view;
    private NotesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notes, container, false);
        view = new NotesFragmentView(root);
        adapter = new NotesAdapter(getContext());
        view.setAdapterIfNull(adapter, this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        view.showLoading(true);
        // Only notes whose guide id equals GlobalsUtil.GUIDE_ID, narrowed to int, are loaded;
        // notes of other guides in the same table stay out.
        List<Note> notes = new GuidebookDatabase(getContext()).newAppSession().getNoteDao().queryBuilder()
                .where(NoteDao.Properties.GuideId.eq((int) GlobalsUtil.GUIDE_ID), new WhereCondition[0]).list();
        Collections.sort(notes, new Comparator<Note>() {
            @Override
            public int compare(Note a, Note b) {
                // The arguments are reversed, so the sort is descending: a note edited at 5 comes
                // before one edited at 3.
                return b.getEdited().compareTo(a.getEdited());
            }
        });
        adapter.setNotes(notes);
        // An empty result switches on the no-results state instead of leaving a blank list.
        view.showNoResults(notes.isEmpty());
        view.showLoading(false);
    }

    @Override
    public void onItemClick(int position) {
        Note note = adapter.getItem(position);
        startActivity(NoteActivity.getIntent(getContext(), note.getGuideId(), note.getType(), note.getId()));
    }

    @Override
    public void addNewCustomNote() {
        // A new note gets a random UUID string as its id and the TYPE_GUIDE type, so NoteActivity
        // opens it as a note of the guide itself.
        startActivity(NoteActivity.getIntent(getContext(), (int) GlobalsUtil.GUIDE_ID, NotesAdapter.TYPE_GUIDE, UUID.randomUUID().toString()));
    }
}
