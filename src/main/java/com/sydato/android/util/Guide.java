/*
 * Stands for one guide, named by its product identifier, whose bundle directory holds the guide
 * database and the app database. The guide database is opened on first use and kept, and the
 * summary is read from it once and cached. Both steps run under the object's lock. The guide id
 * and name come from that summary, so asking for either can open the database.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.guide.GuideMenuItemDao;
import com.sydato.android.guide.GuideVenue;
import com.sydato.android.guide.GuideVenueDao;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideDatabase;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import java.io.File;
import java.util.Date;

/**
 * One downloaded guide: its bundle directory with the guide's database ("guide.db"), the guide's
 * app database ("app.db", attendees) and its files. Id and summary come from the guide database.
 */
public class Guide {

    /**
     * GuideSet counts a bundle directory as a downloaded guide only when this file is present in
     * it.
     */
    public static final String DATABASE = "guide.db";
    private static final String APP_DATABASE = "app.db";

    /**
     * Kept so that getSummary can open the database without a context from the caller.
     */
    private final Context context;
    private final String productIdentifier;
    private final GuideBundle bundle;
    private GuideDatabase database;
    private Summary summary;

    /**
     * The bundle is built here from the product identifier, while both databases are opened only
     * when first asked for.
     */
    Guide(Context context, String productIdentifier) {
        this.context = context;
        this.productIdentifier = productIdentifier;
        this.bundle = new GuideBundle(productIdentifier, context);
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public int getGuideId() {
        Long id = getSummary().id;
        // A summary without a guide row has a null id, so the guide id is then 0.
        return id == null ? 0 : id.intValue();
    }

    public String getName() {
        return getSummary().getName();
    }

    public GuideBundle getBundle() {
        return bundle;
    }

    public String getDatabasePath() {
        return bundle.getFile(DATABASE).getPath();
    }

    public String getAppDatabasePath() {
        return bundle.getFile(APP_DATABASE).getPath();
    }

    /** Null when the guide's database file is missing. */
    public synchronized GuideDatabase getDatabase(Context context) {
        // The database is opened only when the file exists. A missing file leaves the field null,
        // so a later call tries again.
        if (database == null && new File(getDatabasePath()).isFile()) {
            database = new GuideDatabase(getDatabasePath(), context);
        }
        return database;
    }

    public synchronized Summary getSummary() {
        if (summary == null) {
            GuideDatabase db = getDatabase(context);
            if (db == null) {
                // This empty summary is not cached, so once the database file exists a later call
                // reads the real one.
                return new Summary(null);
            }
            summary = new Summary(db.getSession());
        }
        return summary;
    }

    /**
     * The guide's row (guidebook_guide), its venue as location and the url of its "Schedule" menu
     * item.
     */
    public static class Summary {
        public final Long id;
        private final String name;
        public final Date startDate;
        public final Date endDate;
        public final DateTimeZone dateTimeZone;
        public final boolean sharing;
        public final String iconPath;
        public final String imagePath;
        public final GuideVenue location;
        public final String gbUrlSchedule;

        Summary(DaoSession session) {
            // Only the first row of the guide table is read. Without a session or a row, a blank
            // entity is used, which leaves the other fields null or at their defaults.
            com.sydato.android.guide.Guide guide = session == null ? null : session.getGuideDao().queryBuilder().limit(1).unique();
            if (guide == null) {
                guide = new com.sydato.android.guide.Guide();
            }
            id = guide.getId();
            name = guide.getName();
            startDate = toDate(guide.getStartDate());
            endDate = toDate(guide.getEndDate());
            // A null timezone falls back to the device's default zone, and Joda's forID throws
            // IllegalArgumentException for an id it does not know.
            dateTimeZone = guide.getTimezone() == null ? DateTimeZone.getDefault() : DateTimeZone.forID(guide.getTimezone());
            // A null sharing value counts as false.
            sharing = Boolean.TRUE.equals(guide.getSharing());
            iconPath = guide.getIcon();
            imagePath = guide.getImage();
            // The venue is looked up only when the guide has an id; it is the first venue whose
            // guide id matches.
            location = id == null ? null : session.getGuideVenueDao().queryBuilder().where(GuideVenueDao.Properties.GuideId.eq(id)).limit(1).unique();
            // The url is taken from the first menu item whose purpose is "Schedule".
            GuideMenuItem schedule = session == null ? null : session.getGuideMenuItemDao().queryBuilder().where(GuideMenuItemDao.Properties.Purpose.eq("Schedule")).limit(1).unique();
            gbUrlSchedule = schedule == null ? null : schedule.getUrl();
        }

        private static Date toDate(String date) {
            // An ISO date such as "2016-03-03" is read as a calendar date and becomes midnight of
            // that day in the device's zone.
            return date == null ? null : LocalDate.parse(date).toDate();
        }

        public String getName() {
            return name;
        }

        public boolean hasStartDate() {
            return startDate != null;
        }

        public boolean hasEndDate() {
            return endDate != null;
        }

        public boolean hasLocation() {
            return location != null;
        }

        /** The guide's days, e.g. "Mar 3 – 5, 2016"; empty without a start date. */
        public String getDateString(Context context) {
            if (startDate == null) {
                return "";
            }
            // One day is added because formatDateRange treats the end as exclusive. For March 3 to
            // March 5 the end becomes midnight of March 6, so March 5 is shown; with no end date,
            // start plus one day shows a single day.
            long end = (endDate == null ? startDate : endDate).getTime() + DateUtils.DAY_IN_MILLIS;
            return DateUtils.formatDateRange(context, startDate.getTime(), end, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        }
    }
}
