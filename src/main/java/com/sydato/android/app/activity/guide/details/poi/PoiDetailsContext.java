/*
 * Supplies a DetailsContext for one place of a guide: the place's name, cover image and links, and
 * its locations. The locations are found in the guide's database through the place's location rows
 * and give both the joined location names and the map pins.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;

import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.guide.Guide;
import com.sydato.android.guide.GuideLocation;
import com.sydato.android.guide.GuidePoi;
import com.sydato.android.guide.GuidePoiLocation;
import com.sydato.android.guide.GuidePoiLocationDao;
import com.sydato.android.persistence.PinFactory;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.query.WhereCondition;

/**
 * The details of a place (point of interest): its name, cover image, locations and their pins,
 * and its links.
 */
public class PoiDetailsContext extends ModuleDetailsContext {

    private final GuidePoi poi;

    public PoiDetailsContext(Context base, Guide guide, GuidePoi poi) {
        // Kind 2 with path "poi" feeds the share link and the analytics keys.
        super(base, guide, new Module(2, poi.getId(), poi.getName(), "poi"), poi.getLinks());
        this.poi = poi;
    }

    @Override
    public String getType() {
        return "poi";
    }

    @Override
    public String getTitle() {
        return poi.getName();
    }

    @Override
    public String getSubtitle() {
        // Places have no time, so there is never a subtitle.
        return null;
    }

    @Override
    public String getImage() {
        return getFileUri(poi.getImage());
    }

    @Override
    public String getLocation() {
        List<GuideLocation> locations = new ArrayList<>();
        for (GuidePoiLocation poiLocation : getPoiLocations()) {
            locations.add(poiLocation.getLocation());
        }
        return getLocationNames(locations);
    }

    @Override
    public List<Pin> getPins() {
        return new PinFactory(getSession()).fromPoiLocations(getPoiLocations());
    }

    private List<GuidePoiLocation> getPoiLocations() {
        // Runs a fresh query on each call, so getLocation and getPins each read the database.
        return getSession().getGuidePoiLocationDao().queryBuilder()
                .where(GuidePoiLocationDao.Properties.PoiId.eq(poi.getId()), new WhereCondition[0]).list();
    }
}
