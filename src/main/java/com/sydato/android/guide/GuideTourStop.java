/*
 * Holds one row of guidebook_tour_stop: its id, a tourId and a Float rank. Each field is boxed so
 * a NULL column reads as null. GuideTourStopDao fills it through the constructor or the setters.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_tour_stop".
 */
public class GuideTourStop {

    private Long id;
    private Long tourId;
    private Float rank;

    public GuideTourStop() {
    }

    public GuideTourStop(Long id, Long tourId, Float rank) {
        this.id = id;
        this.tourId = tourId;
        this.rank = rank;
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

    public Float getRank() {
        return rank;
    }

    public void setRank(Float rank) {
        this.rank = rank;
    }
}
