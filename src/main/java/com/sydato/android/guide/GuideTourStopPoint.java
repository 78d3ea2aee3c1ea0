package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_tour_stop_point".
 */
public class GuideTourStopPoint {

    private Long id;
    private Long stopId;
    private Float rank;

    public GuideTourStopPoint() {
    }

    public GuideTourStopPoint(Long id, Long stopId, Float rank) {
        this.id = id;
        this.stopId = stopId;
        this.rank = rank;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStopId() {
        return stopId;
    }

    public void setStopId(Long stopId) {
        this.stopId = stopId;
    }

    public Float getRank() {
        return rank;
    }

    public void setRank(Float rank) {
        this.rank = rank;
    }
}
