/*
 * Holds the notes list in memory. A row is inflated from view_note_row only when no recycled view
 * is passed in, then its title and content views are filled. Titles come from getTitle, which
 * loads a row from the guide's database for session and place notes each time a row is bound.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.Note;
import com.sydato.android.R;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuidePoi;
import com.sydato.android.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of a guide, one row each: its title over its text.
 */
public class NotesAdapter extends BaseAdapter {

    /** The kinds of note: one of the guide's own, and those of a session or a place. */
    public static final int TYPE_GUIDE = 0;
    /**
     * These match Note.getType(); getTitle looks up a name only for SESSION and POI notes.
     */
    public static final int TYPE_SESSION = 1;
    public static final int TYPE_POI = 2;

    private final Context context;
    private List<Note> notes = new ArrayList<>();

    public NotesAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept, not copied, so a later change to it needs another notifyDataSetChanged.
     */
    public void setNotes(List<Note> notes) {
        this.notes = notes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Note getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the note's row id, not from its position.
        return notes.get(position).getRowId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false applies the parent's layout params without adding the
        // row to the parent.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.view_note_row, parent, false);
        Note note = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(getTitle(context, note));
        ((TextView) row.findViewById(R.id.content)).setText(note.getContent());
        return row;
    }

    /**
     * The name of the session or place that the note is about, else the note's first line, else
     * "Note".
     */
    public static String getTitle(Context context, Note note) {
        String title = null;
        if (note.getType() == TYPE_SESSION || note.getType() == TYPE_POI) {
            DaoSession session = Persistence.GUIDE_SESSION.get((long) note.getGuideId());
            // For these kinds the note's id holds the numeric id of the event or place; an id that
            // is not numeric throws NumberFormatException.
            long id = Long.parseLong(note.getId());
            if (note.getType() == TYPE_SESSION) {
                GuideEvent event = session.getGuideEventDao().load(id);
                title = event == null ? null : event.getName();
            } else {
                GuidePoi poi = session.getGuidePoiDao().load(id);
                title = poi == null ? null : poi.getName();
            }
        }
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(note.getContent())) {
            // Example: content "  Meet at booth 4\nbring badge" gives the title "Meet at booth 4".
            // Trimming first keeps a leading blank line from becoming an empty title.
            title = note.getContent().trim().split("\n")[0];
        }
        // The NOTE string is used when neither a name nor content is found, and also when the
        // content is only whitespace, since trimming leaves an empty first line.
        return TextUtils.isEmpty(title) ? context.getString(R.string.NOTE) : title;
    }
}
