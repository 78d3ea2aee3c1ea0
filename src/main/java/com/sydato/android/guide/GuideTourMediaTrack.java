/*
 * Holds one row of guidebook_tour_media_track: its id, a tourId, and title, description and image
 * strings. GuideTourMediaTrackDao creates instances through the five-argument constructor or the
 * setters and writes them back through the getters. A null field matches a NULL column.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_tour_media_track".
 */
public class GuideTourMediaTrack {

    /**
     * May be null before insert; GuideTourMediaTrackDao then sets it to the assigned row id.
     */
    private Long id;
    private Long tourId;
    private String title;
    private String description;
    private String image;

    public GuideTourMediaTrack() {
    }

    public GuideTourMediaTrack(Long id, Long tourId, String title, String description, String image) {
        this.id = id;
        this.tourId = tourId;
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTourId() {
        return tourId;
    }

    public void setTourId(Long tourId) {
        this.tourId = tourId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
