/*
 * Resolves a region picked on a guide map to the details screen for what stands at its location.
 * open gets the guide's database session, looks for a place row tied to the region's location id
 * and opens the place screen. Only when no place matches does it look for a session row and open
 * the event screen. getName reads the location's name, or gives null without a location.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideEventLocation;
import com.sydato.android.guide.GuideEventLocationDao;
import com.sydato.android.guide.GuideLocation;
import com.sydato.android.guide.GuidePoiLocation;
import com.sydato.android.guide.GuidePoiLocationDao;
import com.sydato.android.guide.GuideRegion;
import com.sydato.android.persistence.Persistence;

import de.greenrobot.dao.query.WhereCondition;

/**
 * A region picked on one of the guide's maps, with the location it marks.
 */
public class RegionSelection {

    private final GuideRegion region;
    private final GuideLocation location;

    public RegionSelection(GuideRegion region, GuideLocation location) {
        this.region = region;
        this.location = location;
    }

    public String getName() {
        // A selection made without a location has no name, so callers must allow null.
        return location == null ? null : location.getName();
    }

    /**
     * Opens the details of what is at the region's location: its place, else its session. Does
     * nothing when nothing is there.
     */
    public void open(int guideId, Context context) {
        // The int guide id is widened to long, the key of the cached session lookup.
        DaoSession session = Persistence.GUIDE_SESSION.get((long) guideId);
        // Both queries below match on this one id.
        Long locationId = region.getLocationId().longValue();
        // limit(1) with unique yields the first matching row or null, so a location holding
        // several places opens just one of them.
        GuidePoiLocation poi = session.getGuidePoiLocationDao().queryBuilder()
                .where(GuidePoiLocationDao.Properties.LocationId.eq(locationId), new WhereCondition[0]).limit(1).unique();
        // A place wins over a session at the same location; the return keeps the second query from
        // running.
        if (poi != null) {
            context.startActivity(PoiActivity.getIntent(context, guideId, poi.getPoiId()));
            return;
        }
        GuideEventLocation event = session.getGuideEventLocationDao().queryBuilder()
                .where(GuideEventLocationDao.Properties.LocationId.eq(locationId), new WhereCondition[0]).limit(1).unique();
        // When neither query matches, nothing opens and no error is raised.
        if (event != null) {
            context.startActivity(EventActivity.getIntent(context, guideId, event.getEventId()));
        }
    }
}
