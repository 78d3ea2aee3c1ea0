/*
 * Data holder for one guidebook_tour row, holding just a nullable id and a nullable guideId.
 * GuideTourDao builds it with the two-argument constructor or refills it through the setters.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_tour".
 */
public class GuideTour {

    private Long id;
    private Long guideId;

    public GuideTour() {
    }

    public GuideTour(Long id, Long guideId) {
        this.id = id;
        this.guideId = guideId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGuideId() {
        return guideId;
    }

    public void setGuideId(Long guideId) {
        this.guideId = guideId;
    }
}
