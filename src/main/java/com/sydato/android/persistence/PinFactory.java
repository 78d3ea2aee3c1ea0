/*
 * Builds map Pins for guide locations. The event and POI entry points load their link rows, and
 * each linked location becomes one of two things. A "gmaps" location becomes a single native pin,
 * or a web pin when Google Maps is absent. Any other location becomes one Interactive pin per map
 * whose regions reference it. When a location finds no map but the list already holds pins, a
 * fallback pin is added, taken from the list or from the first Image map by rank.
 */
package com.sydato.android.persistence;

import android.database.sqlite.SQLiteException;

import com.sydato.android.controller.Pin;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideEventLocation;
import com.sydato.android.guide.GuideEventLocationDao;
import com.sydato.android.guide.GuideLocation;
import com.sydato.android.guide.GuideLocationDao;
import com.sydato.android.guide.GuideMap;
import com.sydato.android.guide.GuideMapDao;
import com.sydato.android.guide.GuidePoiLocation;
import com.sydato.android.guide.GuidePoiLocationDao;
import com.sydato.android.guide.GuideRegion;
import com.sydato.android.guide.GuideRegionDao;
import com.sydato.android.util.Util1;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PinFactory {

    private final GuideLocationDao locationDao;
    private final GuideRegionDao regionDao;
    private final GuidePoiLocationDao poiLocationDao;
    private final GuideEventLocationDao eventLocationDao;
    private final GuideMapDao mapDao;
    /**
     * Read once at construction, so a factory keeps the availability it saw then.
     */
    private final boolean hasGoogleMaps;

    public PinFactory(DaoSession guideSession) {
        this.locationDao      = guideSession.getGuideLocationDao();
        this.regionDao        = guideSession.getGuideRegionDao();
        this.poiLocationDao   = guideSession.getGuidePoiLocationDao();
        this.eventLocationDao = guideSession.getGuideEventLocationDao();
        this.mapDao           = guideSession.getGuideMapDao();
        this.hasGoogleMaps    = Util1.hasGoogleMaps();
    }

    /**
     * Get pins for event locations. A location of type "gmaps" gives a
     * GmapEventPin, or a GmapWebPin when Google Maps is not available.
     * @param eventLocations
     * @return pins or empty list
     */
    public ArrayList<Pin> fromEventLocations(List<GuideEventLocation> eventLocations) {
        ArrayList<Pin> pins = new ArrayList<Pin>();
        for(GuideEventLocation eventLocation : eventLocations) {
            GuideLocation location = eventLocation.getLocation();
            // Link rows without a location are skipped, so the result may be shorter than the
            // input.
            if(location == null)
                continue;
            if(location.isGmaps()) {
                if(hasGoogleMaps) {
                    pins.add(new Pin.GmapEventPin(
                            location.getId().intValue(),
                            eventLocation.getEventId().intValue()));
                } else {
                    pins.add(new Pin.GmapWebPin(location));
                }
            } else {
                // Non-gmaps locations append into the same list, which lets addPinsAtLocation see
                // pins from earlier locations.
                addPinsAtLocation(location.getId().intValue(), pins);
            }
        }
        return pins;
    }

    /**
     * Loads every POI-location link row for this POI and delegates, so a POI placed at several
     * locations yields pins for all of them.
     */
    public ArrayList<Pin> fromPoi(int poiId) {
        return fromPoiLocations(poiLocationDao.queryBuilder()
                .where(GuidePoiLocationDao.Properties.PoiId.eq(Integer.valueOf(poiId)), new WhereCondition[0]).list());
    }

    /**
     * Get pins for Poi locations. A location of type "gmaps" gives a
     * GmapPoiPin, or a GmapWebPin when Google Maps is not available.
     * @param poiLocations
     * @return pins or empty list
     */
    public ArrayList<Pin> fromPoiLocations(List<GuidePoiLocation> poiLocations) {
        ArrayList<Pin> pins = new ArrayList<Pin>();
        for(GuidePoiLocation poiLocation : poiLocations) {
            GuideLocation location = poiLocation.getLocation();
            if(location == null)
                continue;
            if(location.isGmaps()) {
                if(hasGoogleMaps) {
                    pins.add(new Pin.GmapPoiPin(
                            location.getId().intValue(),
                            poiLocation.getPoiId().intValue()));
                } else {
                    pins.add(new Pin.GmapWebPin(location));
                }
            } else {
                addPinsAtLocation(location.getId().intValue(), pins);
            }
        }
        return pins;
    }

    /**
     * Same as fromPoi, but for an event's link rows.
     */
    public ArrayList<Pin> fromEvent(int eventId) {
        return fromEventLocations(eventLocationDao.queryBuilder()
                .where(GuideEventLocationDao.Properties.EventId.eq(Integer.valueOf(eventId)), new WhereCondition[0]).list());
    }

    public ArrayList<Pin> fromLocation(int locationId) {
        GuideLocation location = locationDao.load((long)locationId);
        // The type check ignores case. gmaps pins need a POI or event id, which is why they are
        // refused here. An id that loads nothing still goes on to the region lookup.
        if(location != null && "gmaps".equalsIgnoreCase(location.getLocationType()))
            throw new RuntimeException("Use fromPoiLocation() or fromEventLocation() for gmaps location.");
        ArrayList<Pin> pins = new ArrayList<Pin>();
        addPinsAtLocation(locationId, pins);
        return pins;
    }

    /**
     * Remembers the list size so it can tell whether this location added anything. A fallback is
     * tried only when the list was already non-empty and no map matched. For example, if the list
     * holds an Interactive pin for location 5 on map 2 and location 9 has no regions, the size
     * stays 1, so the first Interactive pin in the list is appended again. When the list starts
     * empty, as in fromLocation, a location with no regions leaves it empty.
     */
    private void addPinsAtLocation(int locationId, List<Pin> pins) {
        int size = pins.size();
        for(Integer mapId : mapsWithLocation(locationId))
            pins.add(new Pin.Interactive(locationId, mapId));
        if(0 < pins.size() && size == pins.size())
            addPinlessLocation(locationId, pins);
    }

    /**
     * The set removes repeats when several regions of one location lie on the same map. HashSet
     * order is unspecified, so pins across maps come out in no particular order.
     */
    private Set<Integer> mapsWithLocation(int locationId) {
        Set<Integer> maps = new HashSet<Integer>();
        for(GuideRegion region : regionsWithLocation(locationId))
            maps.add(region.getMapId());
        return maps;
    }

    private List<GuideRegion> regionsWithLocation(int locationId) {
        List<GuideRegion> regions;
        try {
            regions = regionDao.queryBuilder()
                    .where(GuideRegionDao.Properties.LocationId.eq(Integer.valueOf(locationId)), new WhereCondition[0]).list();
        } catch (SQLiteException e) {
            regions = Collections.emptyList();
        }
        return regions;
    }

    private void addPinlessLocation(int locationId, List<Pin> pins) {
        Pin fallbackPin = getPin(locationId, pins);
        if(null != fallbackPin)
            pins.add(fallbackPin);
    }

    private Pin getPin(int locationId, List<Pin> pins) {
        Pin existingPin = getExisting(pins);
        return null == existingPin? getDefaultFromGuide(locationId) : existingPin;
    }

    /**
     * Returns the first Interactive pin in list order, or null when there is none (for example,
     * when the list holds only gmaps pins).
     */
    private Pin getExisting(List<Pin> pins) {
        Pin pin = null;
        for(Pin each : pins)
            if(each instanceof Pin.Interactive) {
                pin = each;
                break;
            }
        return pin;
    }

    /**
     * Loads all maps in ascending Rank and picks the first whose type is "Image", ignoring case.
     * With no such map it returns null, and nothing is added.
     */
    private Pin getDefaultFromGuide(int locationId) {
        List<GuideMap> maps = mapDao.queryBuilder()
                .orderAsc(new Property[]{GuideMapDao.Properties.Rank}).list();
        Pin pin = null;
        for(GuideMap map : maps)
            if("Image".equalsIgnoreCase(map.getMapType())) {
                pin = new Pin.Interactive(locationId, map.getId().intValue());
                break;
            }
        return pin;
    }
}
