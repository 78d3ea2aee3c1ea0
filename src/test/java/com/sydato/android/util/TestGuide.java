package com.sydato.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.guide.DaoMaster;
import com.sydato.android.persistence.GuideBundle;

import java.io.File;

/**
 * A downloaded guide written for tests, as the guide download leaves it: guide 7 ("expo", in UTC)
 * with the given events, made the open guide.
 */
public final class TestGuide {

    public static final int ID = 7;
    public static final String PRODUCT = "expo";

    public static Guide write(Context context, ContentValues... events) {
        File file = new File(GuideBundle.getGuideBundleRootPath(PRODUCT, context), Guide.DATABASE);
        // The bundle folder may not exist yet in a fresh test.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // true creates only the tables that are missing, so writing over an existing file works.
        DaoMaster.createAllTables(db, true);
        new DaoMaster(db).newSession().getGuideDao().insertOrReplace(new com.sydato.android.guide.Guide(
                (long) ID, "Expo", "2030-03-03", "2030-03-05", "UTC", true, null, null));
        for (ContentValues event : events) {
            // An event id written again replaces the earlier row.
            db.insertWithOnConflict("guidebook_event", null, event, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // Closed before GuideSet reads the bundles from disk.
        db.close();
        GuideSet.initialize(context);
        // Code that reads GlobalsUtil then sees guide 7 as the open guide.
        GlobalsUtil.GUIDE = GuideSet.get().get(PRODUCT);
        GlobalsUtil.GUIDE_ID = ID;
        return GlobalsUtil.GUIDE;
    }

    /**
     * An event that can be added to My Schedule; times as "yyyy-MM-dd HH:mm:ss".
     */
    public static ContentValues event(long id, String name, String start, String end) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("guideId", ID);
        values.put("name", name);
        values.put("startTime", start);
        values.put("endTime", end);
        // 0 makes these timed sessions, not all-day ones.
        values.put("allDay", 0);
        values.put("addToSchedule", 1);
        return values;
    }
}
