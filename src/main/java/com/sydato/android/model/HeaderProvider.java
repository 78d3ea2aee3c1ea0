package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.util.DateUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Chooses the section header of a schedule row: its start time, or "all day" for rows without a
 * start time on the day.
 */
public abstract class HeaderProvider implements DisplayProvider<Header> {

    /**
     * The id of the all-day header; time headers take their start's millisecond value.
     */
    public static final long ALL_DAY_ID = -1;

    public static class Time extends HeaderProvider {

        private final Context context;

        @Override
        public Header get(LocalDateTime itemStart, LocalDateTime itemEnd, LocalDate currentDate, DateTimeZone timeZone) {
            // The id is the start's milliseconds in the device's default time zone, so rows
            // starting at the same time share a header.
            return new Header(DateUtil.getLocalizedTimeString(context, itemStart.toDate()), itemStart.toDate().getTime());
        }

        public Time(Context context) {
            this.context = context;
        }
    }

    public static class AllDay extends HeaderProvider {

        private final Context context;

        @Override
        public Header get(LocalDateTime itemStart, LocalDateTime itemEnd, LocalDate currentDate, DateTimeZone timeZone) {
            // All all-day rows share ALL_DAY_ID; -1 matches a time header only for a start one
            // millisecond before 1970.
            return new Header(context.getString(R.string.ALL_DAY_EVENT), ALL_DAY_ID);
        }

        public AllDay(Context context) {
            this.context = context;
        }
    }

    public static class Factory extends DisplayProviderFactory<HeaderProvider> {

        private final Context context;

        public Factory(LocalDate currentDate, int hourOffset, Context context) {
            super(currentDate, hourOffset);
            this.context = context;
        }

        @Override
        public HeaderProvider getStandard(GuideEventCursor eventCursor) {
            return eventCursor.getAllDay() ? new AllDay(context) : new Time(context);
        }

        @Override
        public HeaderProvider getFirstDay(GuideEventCursor eventCursor) {
            return getStandard(eventCursor);
        }

        /**
         * Later days of a multi-day event have no start on the day, so they sit under "all day".
         */
        @Override
        public HeaderProvider getMiddleDay(GuideEventCursor eventCursor) {
            return new AllDay(context);
        }

        @Override
        public HeaderProvider getEndDay(GuideEventCursor eventCursor) {
            // Unlike the description, the end day goes under "all day" too, since the event
            // started on an earlier day.
            return new AllDay(context);
        }
    }
}
