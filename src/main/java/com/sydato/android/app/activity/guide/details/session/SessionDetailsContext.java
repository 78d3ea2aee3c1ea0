/*
 * Supplies a DetailsContext for one session: its name, its start and end formatted for display,
 * and its locations, found in the guide's database through the session's location rows, which give
 * both the joined names and the map pins. Sessions have no cover image.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.guide.Guide;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventLocation;
import com.sydato.android.guide.GuideEventLocationDao;
import com.sydato.android.guide.GuideLocation;
import com.sydato.android.persistence.PinFactory;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.query.WhereCondition;

/**
 * The details of a session: its name, its time, its locations and their pins, and its links.
 */
public class SessionDetailsContext extends ModuleDetailsContext {

    /**
     * Parses the stored local times, e.g. "2015-06-01 09:30:00"; a string in another shape makes
     * parsing throw.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    private final GuideEvent event;

    public SessionDetailsContext(Context base, Guide guide, GuideEvent event) {
        // Kind 1 with path "event" feeds the share link and the analytics keys.
        super(base, guide, new Module(1, event.getId(), event.getName(), "event"), event.getLinks());
        this.event = event;
    }

    @Override
    public String getType() {
        return "session";
    }

    @Override
    public String getTitle() {
        return event.getName();
    }

    /** The start with the end's time, or the start alone when the session has no end. */
    @Override
    public String getSubtitle() {
        // Without a start time there is no subtitle, even when an end is stored.
        if (event.getLocalStartTimeString() == null) {
            return null;
        }
        LocalDateTime start = FORMATTER.parseLocalDateTime(event.getLocalStartTimeString());
        if (event.getLocalEndTimeString() == null) {
            return ScheduleUtil.getDateTimeString(this, start, null);
        }
        return ScheduleUtil.getRangeStringWithDate(this, start, FORMATTER.parseLocalDateTime(event.getLocalEndTimeString()));
    }

    @Override
    public String getImage() {
        // Null makes the cover image view hide itself.
        return null;
    }

    @Override
    public String getLocation() {
        List<GuideLocation> locations = new ArrayList<>();
        for (GuideEventLocation eventLocation : getEventLocations()) {
            locations.add(eventLocation.getLocation());
        }
        // Null locations and ones without a name are dropped; when none are left the result is
        // null, e.g. "Hall A" and "Hall B" give "Hall A, Hall B".
        return getLocationNames(locations);
    }

    @Override
    public List<Pin> getPins() {
        return new PinFactory(getSession()).fromEventLocations(getEventLocations());
    }

    private List<GuideEventLocation> getEventLocations() {
        return getSession().getGuideEventLocationDao().queryBuilder()
                .where(GuideEventLocationDao.Properties.EventId.eq(event.getId()), new WhereCondition[0]).list();
    }
}
