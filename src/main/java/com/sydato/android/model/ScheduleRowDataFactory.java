/*
 * Builds one ScheduleRowData per event cursor for a schedule list shown on a given day. The
 * constructor fixes the day, hour offset, time zone, context and three DAOs, and builds three
 * provider factories from the same day and offset. Each private helper derives one field of the
 * row from the cursor. Some use a display provider that a factory picks for that event, some run a
 * greenDAO query or a ScheduleUtil call, and one reads the cursor directly. fromEventCursor calls
 * every helper and hands the results, in constructor order, to ScheduleRowData.
 */
package com.sydato.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.EventConnectionDao;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.LimitedEvent;
import com.sydato.android.guide.GuideEventLocation;
import com.sydato.android.guide.GuideEventLocationDao;
import com.sydato.android.guide.GuideLocation;
import com.sydato.android.guide.GuideTrackDao;
import com.sydato.android.util.CrashlyticsUtil;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.ScheduleUtil;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class ScheduleRowDataFactory {

    /**
     * The day the list is built for; every provider call and the end-day check use it, so a
     * factory instance serves exactly one day.
     */
    public final LocalDate currentDate;
    /**
     * Passed unchanged to the three provider factories and to ScheduleUtil's multi-day and end-day
     * checks, so every field of a row is judged with the same offset.
     */
    private final int hourOffset;
    private final HeaderProvider.Factory headerProviderFactory;
    private final StartTimeStringProvider.Factory startTimeProviderFactory;
    private final DescriptionProvider.Factory descriptionProviderFactory;
    public final DateTimeZone timeZone;
    private final Context context;
    private final GuideTrackDao trackDao;
    private final EventConnectionDao eventConnectionDao;
    private final GuideEventLocationDao eventLocationDao;

    public ScheduleRowDataFactory(LocalDate currentDate, int hourOffset, DateTimeZone timeZone, Context context, GuideTrackDao trackDao, EventConnectionDao eventConnectionDao, GuideEventLocationDao eventLocationDao) {

        this.currentDate = currentDate;
        this.hourOffset = hourOffset;

        // Each factory picks a provider per event through its get method; sharing day and offset
        // keeps header, start text and description consistent for one row.
        this.headerProviderFactory = new HeaderProvider.Factory(currentDate, hourOffset, context);
        this.startTimeProviderFactory = new StartTimeStringProvider.Factory(currentDate, hourOffset, context);
        this.descriptionProviderFactory = new DescriptionProvider.Factory(currentDate, hourOffset, context);

        this.timeZone = timeZone;
        this.context = context;
        this.trackDao = trackDao;
        this.eventConnectionDao = eventConnectionDao;
        this.eventLocationDao = eventLocationDao;

    }

    /**
     * Same two-step pattern as the next two helpers: pick the provider for this event, then ask it
     * for a value from the event's local start and end times, the row's day and the time zone.
     */
    private Header getHeader(GuideEventCursor eventCursor) {
        return headerProviderFactory.get(eventCursor).get(eventCursor.getLocalStartTime(), eventCursor.getLocalEndTime(), currentDate, timeZone);
    }

    private String getStartTimeText(GuideEventCursor eventCursor) {
        return startTimeProviderFactory.get(eventCursor).get(eventCursor.getLocalStartTime(), eventCursor.getLocalEndTime(), currentDate, timeZone);
    }

    private String getDescriptionText(GuideEventCursor eventCursor) {
        return descriptionProviderFactory.get(eventCursor).get(eventCursor.getLocalStartTime(), eventCursor.getLocalEndTime(), currentDate, timeZone);
    }

    /**
     * Looks up the alarm text by event id in the given MyScheduleItemDao; the two boolean flags
     * are always passed as false and true here.
     */
    private String getAlarmText(GuideEventCursor eventCursor, MyScheduleItemDao mySchedule) {
        return ScheduleUtil.getAlarmText(eventCursor.getId(), mySchedule, context, false, true);
    }

    private List<Integer> getTrackColors(GuideEventCursor eventCursor) {
        return ScheduleUtil.getTrackColors(eventCursor, trackDao);
    }

    private String getConnectedAttendeesCount(GuideEventCursor eventCursor) {
        // Counts connection rows whose EventId matches this event; the empty WhereCondition array
        // fills greenDAO's varargs for extra conditions. A count of 3 gives "3", and a count of 0
        // gives "" so the row shows nothing.
        long connections = eventConnectionDao.queryBuilder().where(EventConnectionDao.Properties.EventId.eq(eventCursor.getId()), new WhereCondition[0]).count();
        return connections > 0 ? String.valueOf(connections) : "";
    }

    // If the event's limited data can't be read, report it and fall back to placeholder data
    private EventLimitedData getEventLimitedData(GuideEventCursor eventCursor) {
        // If the constructor throws IllegalStateException, a database debug report with the guide
        // and event ids is sent. The row still gets data, built from a placeholder whose capacity
        // and registered count are -1 and whose waitlist, login flag and registration start are
        // null.
        try {
            return new EventLimitedData(eventCursor);
        } catch (IllegalStateException ex) {
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(trackDao.getDatabase(), ex, eventCursor.getGuideId(), eventCursor.getId());
        }
        return new EventLimitedData(new LimitedEvent() {
            @Override
            public Integer getMaxCapacity() {
                return -1;
            }

            @Override
            public Integer getRegisteredAttendees() {
                return -1;
            }

            @Override
            public Boolean getWaitlist() {
                return null;
            }

            @Override
            public Boolean getRequireLogin() {
                return null;
            }

            @Override
            public LocalDateTime getLocalRegistrationStartTime() {
                return null;
            }
        });
    }

    private boolean getIsAdded(GuideEventCursor eventCursor) {
        return ScheduleUtil.isAddedToMySchedule(context, eventCursor.getId());
    }

    /**
     * All day when the description equals the localized ALL_DAY_EVENT string, or when the event
     * spans several days and currentDate is not its end day. For example, a three-day event counts
     * on its first and middle days, but on its last day only if the description says all day. The
     * isEmpty check keeps a null description away from equals.
     */
    private boolean getAllDay(GuideEventCursor eventCursor) {
        String description = getDescriptionText(eventCursor);
        return (!TextUtils.isEmpty(description) && description.equals(context.getString(R.string.ALL_DAY_EVENT)))
                || (ScheduleUtil.isMultiDayEvent(hourOffset, eventCursor) && !ScheduleUtil.isEndDay(currentDate, hourOffset, eventCursor));
    }

    private boolean getAllowAdd(GuideEventCursor eventCursor) {
        return eventCursor.getAddToSchedule();
    }

    /**
     * The cursor's locations string only gates the query; its content is not parsed. The query
     * then decides: no rows give "", more than one gives MULTIPLE_LOCATIONS, and exactly one gives
     * that location's name, or "" if its location is null.
     */
    private String getLocationText(GuideEventCursor eventCursor) {
        String locationText = "";
        if (!TextUtils.isEmpty(eventCursor.getLocations())) {
            List<GuideEventLocation> locations = eventLocationDao.queryBuilder().where(GuideEventLocationDao.Properties.EventId.eq(eventCursor.getId()), new WhereCondition[0]).list();
            if (locations.isEmpty()) {
                locationText = "";
            } else if (locations.size() > 1) {
                locationText = context.getString(R.string.MULTIPLE_LOCATIONS);
            } else {
                GuideEventLocation eventLocation = locations.get(0);
                GuideLocation location = eventLocation.getLocation();
                if (location == null) {
                    locationText = "";
                } else {
                    locationText = location.getName();
                }
            }
        }

        return locationText;
    }

    /**
     * The header is computed once and reused for text and id. With showLocalTz, both time fields
     * show the localized start and end times, and the end time replaces the description. The
     * header text becomes the start date formatted by DateUtil, and the header id becomes the
     * start's day of month from Date.getDate. Every call also runs the connection and location
     * queries, so cost grows per row.
     */
    public ScheduleRowData fromEventCursor(GuideEventCursor eventCursor, MyScheduleItemDao myScheduleDao, boolean showLocalTz) {

        Header header = getHeader(eventCursor);
        return new ScheduleRowData(
                eventCursor.getId(),
                eventCursor.getName(),
                showLocalTz ? DateUtil.getLocalizedTimeString(context, eventCursor.getLocalStartTime().toDate()) : getStartTimeText(eventCursor),
                showLocalTz ? DateUtil.getLocalizedTimeString(context, eventCursor.getLocalEndTime().toDate()) : getDescriptionText(eventCursor),
                getAlarmText(eventCursor, myScheduleDao),
                getTrackColors(eventCursor),
                showLocalTz ? DateUtil.formatDate(context, eventCursor.getLocalStartTime().toLocalDate().toDate(), 22) : header.text,
                showLocalTz ? eventCursor.getLocalStartTime().toDate().getDate() : header.id,
                getConnectedAttendeesCount(eventCursor),
                getEventLimitedData(eventCursor),
                getIsAdded(eventCursor),
                getAllDay(eventCursor),
                getAllowAdd(eventCursor),
                getLocationText(eventCursor));

    }

}
