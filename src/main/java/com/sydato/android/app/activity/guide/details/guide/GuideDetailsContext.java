/*
 * Supplies a DetailsContext for the guide as a whole: its name as title, the downloaded guide's
 * date string as subtitle, its image file and its venue address, with no links and no pins.
 */
package com.sydato.android.app.activity.guide.details.guide;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.guide.Guide;
import com.sydato.android.guide.GuideVenue;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GuideSet;

import java.util.Collections;
import java.util.List;

/**
 * The details of the guide itself, shown when the item asked for is missing: its name, dates,
 * image and venue.
 */
public class GuideDetailsContext extends DetailsContext {

    public GuideDetailsContext(Context base, Guide guide) {
        super(base, guide);
    }

    @Override
    public String getType() {
        return "guide";
    }

    @Override
    public String getTitle() {
        return guide.getName();
    }

    @Override
    public String getSubtitle() {
        // Looks the guide up among downloaded guides by its id as an int; an empty date string
        // becomes null.
        return emptyToNull(GuideSet.get().getDownloadedWithId(guide.getId().intValue()).getSummary().getDateString(this));
    }

    @Override
    public String getImage() {
        return getFileUri(guide.getImage());
    }

    /** The venue's street with its city and state. */
    @Override
    public String getLocation() {
        // With no venue stored for the guide there is no location line.
        GuideVenue venue = Persistence.VENUE_PERSISTENCE.get(guide.getId()).getVenue(guide.getId());
        if (venue == null) {
            return null;
        }
        String cityState = venue.getCityStateString();
        if (TextUtils.isEmpty(venue.getStreet())) {
            return cityState;
        }
        // For example street "1 Main St" with city and state "Springfield, IL" gives "1 Main St,
        // Springfield, IL"; without city and state the street stands alone, and without a street
        // the city and state are returned, which may be null.
        return cityState == null ? venue.getStreet() : venue.getStreet() + ", " + cityState;
    }

    @Override
    public List<Pin> getPins() {
        return Collections.emptyList();
    }
}
