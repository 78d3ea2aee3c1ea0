/*
 * Adds nothing to GuideTourStopPart; its own type lets GuideTourStopImageDao give it a separate
 * table.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_tour_stop_image".
 */
public class GuideTourStopImage extends GuideTourStopPart {

    public GuideTourStopImage() {
    }

    public GuideTourStopImage(Long id, Long stopId, Float rank) {
        super(id, stopId, rank);
    }
}
