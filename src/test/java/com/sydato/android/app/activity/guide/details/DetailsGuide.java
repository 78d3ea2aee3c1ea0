/*
 * Writes a small guide database into the bundle folder for "expo", seeds it through a DAO session
 * and makes it the app's open guide. The database is closed before GuideSet.initialize reads the
 * downloaded guides. The guide's scope in Persistence is cleared and the globals are pointed at
 * the guide. The session returned comes from Persistence, not the one used for writing.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.guide.DaoMaster;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.Guide;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventLocation;
import com.sydato.android.guide.GuideLocation;
import com.sydato.android.guide.GuideMap;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.guide.GuidePoi;
import com.sydato.android.guide.GuidePoiLocation;
import com.sydato.android.guide.GuideRegion;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.GuideSet;

import java.io.File;
import java.util.Arrays;

/**
 * A downloaded guide (7, "expo") for the details, map and notes tests, made the open guide:
 * session 2 "Keynote" in Hall A with three links; place 5 "Coffee bar" (with a cover image) at
 * the Cafe on Google Maps and in Hall A; maps 1 and 2 (images) and 3 (Google, with route.kml);
 * Hall A has a region on map 1, Room 201 on maps 1 and 2, the Lobby none; a Notes menu item.
 */
public final class DetailsGuide {

    /**
     * The guide id used by every row below and by the tests that read this guide.
     */
    public static final int ID = 7;

    public static DaoSession write(Context context) {
        File file = new File(GuideBundle.getGuideBundleRootPath("expo", context), com.sydato.android.util.Guide.DATABASE);
        // The bundle folder may not exist yet, and the database file needs its parent directory.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Tables are created only where missing, so writing again into an existing file does not
        // fail at creation.
        DaoMaster.createAllTables(db, true);
        DaoSession s = new DaoMaster(db).newSession();
        s.getGuideDao().insert(new Guide((long) ID, "Expo", "2016-03-03", "2016-03-05", "UTC", true, null, null));
        s.getGuideMenuItemDao().insert(new GuideMenuItem(null, (long) ID, null, "My notes", "Notes", "sydato://notes", 1));
        // The event's links are a JSON array in its last column. Two links have a rank and one has
        // none.
        s.getGuideEventDao().insert(new GuideEvent(2L, "Keynote", "2016-03-03 09:00:00", "2016-03-03 10:00:00", 1f, null, null, null,
                "[{\"title\":\"Web\",\"image\":\"\",\"gb_url\":\"http://example.com\",\"label\":\"site\"},"
                        + "{\"title\":\"Second\",\"image\":\"\",\"gb_url\":\"sydato://poi?id=5\",\"label\":\"\",\"rank\":2},"
                        + "{\"title\":\"First\",\"image\":\"\",\"gb_url\":\"\",\"label\":\"\",\"rank\":1}]"));
        s.getGuidePoiDao().insert(new GuidePoi(5L, "Coffee bar", "cover.png", null));
        s.getGuideLocationDao().insertInTx(Arrays.asList(
                new GuideLocation(10L, "Hall A", "Image"), new GuideLocation(11L, "Room 201", "Image"),
                new GuideLocation(12L, "Cafe", "gmaps", 52.5, 13.4), new GuideLocation(13L, "Lobby", "Image")));
        // Join rows with null ids let the database assign the keys.
        s.getGuideEventLocationDao().insert(new GuideEventLocation(null, 2L, 10L));
        s.getGuidePoiLocationDao().insertInTx(Arrays.asList(new GuidePoiLocation(null, 5L, 12L), new GuidePoiLocation(null, 5L, 10L)));
        s.getGuideMapDao().insertInTx(Arrays.asList(new GuideMap(1L, "Image", 1, "Hall plan", null, null),
                new GuideMap(2L, "Image", 2, "Upstairs", null, null), new GuideMap(3L, "gmaps", 3, "City", null, "route.kml")));
        s.getGuideRegionDao().insertInTx(Arrays.asList(new GuideRegion(null, 1, 10, 0f, 0f, 100f, 50f),
                new GuideRegion(null, 1, 11, 100f, 50f, 100f, 50f), new GuideRegion(null, 2, 11, 0f, 0f, 40f, 40f)));
        // Closing here finishes the writes before GuideSet reads the downloaded guides.
        db.close();
        GuideSet.initialize(context);
        // Clearing the guide's scope stops Persistence from reusing data cached for this id by an
        // earlier test.
        Persistence.clearGuideScope(ID);
        GlobalsUtil.GUIDE = GuideSet.get().getDownloadedWithId(ID);
        GlobalsUtil.GUIDE_ID = ID;
        // The writing session is closed together with its database, so a session is taken from
        // Persistence instead.
        return Persistence.GUIDE_SESSION.get((long) ID);
    }
}
