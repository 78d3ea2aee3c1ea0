/*
 * Holds one row of the guidebook_tour_media table as five boxed fields: its own id, the ids of a
 * track, a tour stop and a tour stop point, and the playsEnroute flag. GuideTourMediaDao builds
 * instances through the five-argument constructor or the setters, and writes them back through the
 * getters. A null field stands for a NULL column.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_tour_media".
 */
public class GuideTourMedia {

    /**
     * May be null before insert; GuideTourMediaDao then sets it to the row id SQLite assigns.
     */
    private Long id;
    private Long trackId;
    private Long tourStopId;
    private Long tourStopPointId;
    /**
     * The DAO stores this as INTEGER 1 or 0, so null, false and true are three distinct states.
     */
    private Boolean playsEnroute;

    public GuideTourMedia() {
    }

    public GuideTourMedia(Long id, Long trackId, Long tourStopId, Long tourStopPointId, Boolean playsEnroute) {
        this.id = id;
        this.trackId = trackId;
        this.tourStopId = tourStopId;
        this.tourStopPointId = tourStopPointId;
        this.playsEnroute = playsEnroute;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public Long getTourStopId() {
        return tourStopId;
    }

    public void setTourStopId(Long tourStopId) {
        this.tourStopId = tourStopId;
    }

    public Long getTourStopPointId() {
        return tourStopPointId;
    }

    public void setTourStopPointId(Long tourStopPointId) {
        this.tourStopPointId = tourStopPointId;
    }

    public Boolean getPlaysEnroute() {
        return playsEnroute;
    }

    public void setPlaysEnroute(Boolean playsEnroute) {
        this.playsEnroute = playsEnroute;
    }
}
