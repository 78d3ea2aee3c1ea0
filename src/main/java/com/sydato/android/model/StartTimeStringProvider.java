/*
 * Produces the start-time text of a schedule row. The nested Factory picks one of three providers
 * from where the current day falls in an event's span. Time formats the start through
 * ScheduleUtil, Ending says the event ends today or tomorrow, and AllDay returns the all-day
 * string. Each provider keeps only the context, plus the hour offset for Time, and ignores the get
 * arguments it does not need.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public abstract class StartTimeStringProvider implements DisplayProvider<String> {

    public static class Time extends StartTimeStringProvider {

        private Context context;
        private int hourOffset;

        @Override
        public String get(LocalDateTime itemStart, LocalDateTime itemEnd, LocalDate currentDate, DateTimeZone timeZone) {
            return ScheduleUtil.getDateTimeString(context, itemStart, currentDate, hourOffset);
        }

        public Time(Context context, int hourOffset) {
            super();
            this.context = context;
            this.hourOffset = hourOffset;
        }
    }

    /**
     * Compares only the calendar date of the end with currentDate. A match gives
     * EVENT_ENDING_TODAY; any other date, including one later than tomorrow, gives
     * EVENT_ENDING_TOMORROW.
     */
    public static class Ending extends StartTimeStringProvider {

        private Context context;

        @Override
        public String get(LocalDateTime itemStart, LocalDateTime itemEnd, LocalDate currentDate, DateTimeZone timeZone) {
            return itemEnd.toLocalDate().equals(currentDate) ? context.getString(R.string.EVENT_ENDING_TODAY) : context.getString(R.string.EVENT_ENDING_TOMORROW);
        }

        public Ending(Context context) {
            super();
            this.context = context;
        }
    }

    public static class AllDay extends StartTimeStringProvider {

        private final Context context;

        @Override
        public String get(LocalDateTime itemStart, LocalDateTime itemEnd, LocalDate currentDate, DateTimeZone timeZone) {
            return context.getString(R.string.ALL_DAY_EVENT);
        }

        public AllDay(Context context) {
            super();
            this.context = context;
        }
    }

    /**
     * Standard and first days show AllDay for all-day events and Time otherwise. A middle day
     * always shows AllDay. An end day shows AllDay for all-day events and Ending otherwise.
     */
    public static class Factory extends DisplayProviderFactory<StartTimeStringProvider> {

        private final Context context;

        public Factory(LocalDate currentDate, int hourOffset, Context context) {
            super(currentDate, hourOffset);
            this.context = context;
        }

        @Override
        public StartTimeStringProvider getStandard(GuideEventCursor eventCursor) {
            if (eventCursor.getAllDay()) {
                return new AllDay(context);
            }
            return new Time(context, hourOffset);
        }

        @Override
        public StartTimeStringProvider getFirstDay(GuideEventCursor eventCursor) {
            if (eventCursor.getAllDay()) {
                return new AllDay(context);
            }
            return new Time(context, hourOffset);
        }

        @Override
        public StartTimeStringProvider getMiddleDay(GuideEventCursor eventCursor) {
            return new AllDay(context);
        }

        @Override
        public StartTimeStringProvider getEndDay(GuideEventCursor eventCursor) {
            if (eventCursor.getAllDay()) {
                return new AllDay(context);
            }
            return new Ending(context);
        }
    }
}
