/*
 * Holds one row of guidebook_track as just its id; GuideTrackDao reads and writes nothing else.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_track".
 */
public class GuideTrack {

    private Long id;

    public GuideTrack() {
    }

    public GuideTrack(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
