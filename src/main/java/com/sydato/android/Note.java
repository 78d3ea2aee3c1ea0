/*
 * Holds one note row with two identifiers: rowId is the numeric database key that NoteDao uses,
 * and id is a separate string kept as an ordinary column.
 */
package com.sydato.android;

/**
 * Entity mapped to table "NOTE".
 */
public class Note {

    /**
     * Null before insert unless set; NoteDao writes the SQLite row id here after inserting.
     */
    private Long rowId;
    /**
     * Not the key: the NOTE table puts no constraint on this column, and DAO key lookups use
     * rowId.
     */
    private String id;
    private Integer type;
    private Integer guideId;
    private Long edited;
    private String content;

    public Note() {
    }

    public Note(Long rowId, String id, Integer type, Integer guideId, Long edited, String content) {
        this.rowId = rowId;
        this.id = id;
        this.type = type;
        this.guideId = guideId;
        this.edited = edited;
        this.content = content;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
