package com.sydato.android.parsing;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The text form of local date-times in a guide's database, e.g. "2016-03-04 09:30:00".
 */
public class SqlDateTimeFormatter {

    /**
     * Joda formatters are immutable and thread-safe, so one instance serves every caller. The
     * pattern carries no zone.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    public static DateTimeFormatter get() {
        return FORMATTER;
    }
}
