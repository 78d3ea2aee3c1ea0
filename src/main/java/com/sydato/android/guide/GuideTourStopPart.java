package com.sydato.android.guide;

/**
 * A tour stop's image or point: its stop and its rank among the stop's others (see
 * GuideTourStopPartDao).
 */
public abstract class GuideTourStopPart {

    /**
     * Shared by images and points so one DAO can bind and read both. rank is a float stored as
     * REAL and is null when unset.
     */
    private Long id;
    private Long stopId;
    private Float rank;

    public GuideTourStopPart() {
    }

    public GuideTourStopPart(Long id, Long stopId, Float rank) {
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
