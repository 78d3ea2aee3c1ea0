/*
 * Reads and writes Note rows in the app database. A note is looked up by its type and id string.
 * createNote only builds an unsaved note with empty content; update stamps the edit time and saves
 * it with insertOrReplace.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.Note;
import com.sydato.android.NoteDao;
import com.sydato.android.controller.sync.SystemTimestampProvider;

import de.greenrobot.dao.query.WhereCondition;

public class NotesHelper {
    private NoteDao dao;
    
    public NotesHelper(Context context) {
        dao = new GuidebookDatabase(context).newAppSession().getNoteDao();
    }
    
    /**
     * The two where calls are combined with AND. unique() gives null when no note matches.
     */
    public Note getNote(int type, String id) {
        return dao.queryBuilder()
                .where(NoteDao.Properties.Type.eq(type), new WhereCondition[0])
                .where(NoteDao.Properties.Id.eq(id), new WhereCondition[0])
                .build().unique();
    }
    
    public Note createNote(int type, String id, int guideId) {
        Note note = new Note();
        note.setType(type);
        note.setId(id);
        note.setGuideId(guideId);
        note.setEdited(new SystemTimestampProvider().getTimestamp());
        note.setContent("");
        return note;
    }
    
    public void update (Note note) {
        note.setEdited(new SystemTimestampProvider().getTimestamp());
        dao.insertOrReplace(note);
    }
    
    /**
     * Deletes only when a row with this note's row id exists.
     */
    public void delete (Note note) {
        if (dao.load(note.getRowId()) != null) {
            dao.delete(note);
        }
    }
}
