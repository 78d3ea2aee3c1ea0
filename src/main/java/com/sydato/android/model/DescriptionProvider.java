/*
 * DisplayProviderFactory.get chooses among the Factory's four methods by where the schedule day
 * falls in the event; each method builds an EndTime or AllDay provider, whose get then gives the
 * row's text.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Chooses the second time text of a schedule row: when the event ends (with its date when that is
 * on another day), or "all day".
 */
public abstract class DescriptionProvider implements DisplayProvider<String> {

    public static class EndTime extends DescriptionProvider {

        private final Context context;
        private final int hourOffset;

        @Override
        public String get(LocalDateTime itemStart, LocalDateTime itemEnd, LocalDate currentDate, DateTimeZone timeZone) {
            // A missing end time gives an empty text, not null; the end is formatted against
            // currentDate using the factory's hourOffset.
            return itemEnd == null ? "" : ScheduleUtil.getDateTimeString(context, itemEnd, currentDate, hourOffset);
        }

        public EndTime(Context context, int hourOffset) {
            this.context = context;
            this.hourOffset = hourOffset;
        }
    }

    public static class AllDay extends DescriptionProvider {

        private final Context context;

        @Override
        public String get(LocalDateTime itemStart, LocalDateTime itemEnd, LocalDate currentDate, DateTimeZone timeZone) {
            // All of the times are ignored, so every row it serves reads the same string resource.
            return context.getString(R.string.ALL_DAY_EVENT);
        }

        public AllDay(Context context) {
            this.context = context;
        }
    }

    public static class Factory extends DisplayProviderFactory<DescriptionProvider> {

        private final Context context;

        public Factory(LocalDate currentDate, int hourOffset, Context context) {
            super(currentDate, hourOffset);
            this.context = context;
        }

        @Override
        public DescriptionProvider getStandard(GuideEventCursor eventCursor) {
            // An event flagged all-day gets the all-day text, and any other event shows its end
            // time.
            return eventCursor.getAllDay() ? new AllDay(context) : new EndTime(context, hourOffset);
        }

        @Override
        public DescriptionProvider getFirstDay(GuideEventCursor eventCursor) {
            return getStandard(eventCursor);
        }

        @Override
        public DescriptionProvider getMiddleDay(GuideEventCursor eventCursor) {
            // A day wholly inside a multi-day event reads all day even when the event itself is
            // not flagged all-day, because it neither starts nor ends on that day.
            return new AllDay(context);
        }

        @Override
        public DescriptionProvider getEndDay(GuideEventCursor eventCursor) {
            // On the end day a timed event shows its end time, the same as on its first day.
            return getStandard(eventCursor);
        }
    }
}
