/*
 * Adds nothing to GuideTourStopPart; its own type lets GuideTourStopPointDao give it a separate
 * table.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_tour_stop_point".
 */
public class GuideTourStopPoint extends GuideTourStopPart {

    public GuideTourStopPoint() {
    }

    public GuideTourStopPoint(Long id, Long stopId, Float rank) {
        super(id, stopId, rank);
    }
}
