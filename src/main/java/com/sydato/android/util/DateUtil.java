package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Parsing of the server's ISO timestamps and the localized date texts of the screens.
 */
public class DateUtil {

    /**
     * Formats with the DateUtils flags given, for example FORMAT_SHOW_DATE | FORMAT_SHOW_WEEKDAY.
     */
    public static String formatDate(Context context, Date date, int flags) {
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    public static String formatDateTime(Context context, Date date) {
        return formatDate(context, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String formatDateRange(Context context, Date start, Date end) {
        return DateUtils.formatDateRange(context, start.getTime(), end.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String getLocalizedDateString(Context context, Date date) {
        return formatDate(context, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String getLocalizedTimeString(Context context, Date date) {
        return formatDate(context, date, DateUtils.FORMAT_SHOW_TIME);
    }

    public static String getLocalizedDateTime(Context context, Date date) {
        return formatDateTime(context, date);
    }

    /**
     * The date once, then the start and end times, for example "May 4, 2016, 9:00 AM – 10:30 AM".
     */
    public static String getLocalizedDateTimeRangeSameDay(Context context, Date start, Date end) {
        return DateUtils.formatDateRange(context, start.getTime(), end.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Reads a guide's local time text, "2016-05-04 09:00:00" or "2016-05-04T09:00:00", as that
     * time on this device. Null or unreadable text gives null.
     */
    public static Date getLocalizedDate(Context context, String localDateTime) {
        if (TextUtils.isEmpty(localDateTime)) {
            return null;
        }
        try {
            // The space form is turned into ISO's 'T' form. Trimming first keeps outer blanks from
            // becoming 'T'. toDate() reads the fields in the device's zone, so 09:00 stays 09:00
            // on this clock.
            return LocalDateTime.parse(localDateTime.trim().replace(' ', 'T')).toDate();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * "5 minutes ago", "in 2 hours", "Yesterday"; an empty text for no date.
     */
    public static CharSequence getRelativeTimeSpanString(Context context, Date date) {
        if (date == null) {
            return "";
        }
        // MINUTE_IN_MILLIS is the smallest unit shown, so spans under a minute are counted in
        // minutes, not seconds.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    public static boolean isToday(Date date) {
        return date != null && DateUtils.isToday(date.getTime());
    }

    /**
     * From now up to one hour ahead.
     */
    public static boolean isInNextHour(Date date) {
        if (date == null) {
            return false;
        }
        // Negative for times already past. Both ends count: exactly now and exactly 60 minutes
        // ahead give true.
        long diff = date.getTime() - System.currentTimeMillis();
        return diff >= 0 && diff <= DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * Parses the server's timestamps, such as "2016-05-04T09:00:00Z" or with an offset or
     * milliseconds. Null or unreadable text gives null.
     */
    public static Date parseIsoTimestamp(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return null;
        }
        try {
            // Also accepts a date without a time. withOffsetParsed keeps the text's offset, but
            // toDate() gives the same instant either way.
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(timestamp).toDate();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * UTC, for example "2016-05-04T09:00:00.000Z"; parseIsoTimestamp reads it back.
     */
    public static String dateToIso8601String(Date date) {
        // date must not be null.
        return ISODateTimeFormat.dateTime().withZoneUTC().print(date.getTime());
    }

    /**
     * Midnight of that day in GMT.
     */
    public static Calendar localDateToGMTCalendar(LocalDate date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // getInstance starts at the current time. Without clear(), the hours, minutes and
        // milliseconds of now would stay after set().
        calendar.clear();
        // Calendar months start at 0 and Joda's at 1: May is 5 in LocalDate and 4 here.
        calendar.set(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        return calendar;
    }

    public static List<Calendar> localDatesToGMTCalendars(List<LocalDate> dates) {
        List<Calendar> calendars = new ArrayList<>();
        // One calendar per date, in the order given.
        for (LocalDate date : dates) {
            calendars.add(localDateToGMTCalendar(date));
        }
        return calendars;
    }
}
