package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_poi".
 */
public class GuidePoi {

    private Long id;

    public GuidePoi() {
    }

    public GuidePoi(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
