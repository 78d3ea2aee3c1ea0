package com.sydato.android.feed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.guide.DaoMaster;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.io.File;
import java.util.Arrays;

/**
 * A downloaded guide, written the way the download writes it, opened as the app's open guide: two
 * sessions (2 and 3), the feed and an album (9) in its menu.
 */
final class TestGuide {

    static final String PRODUCT_IDENTIFIER = "harbor-summit";
    static final long ID = 7;

    private TestGuide() {
    }

    static Guide open(Context context) {
        File file = new File(GuideBundle.getGuideBundleRootPath(PRODUCT_IDENTIFIER, context), Guide.DATABASE);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        DaoMaster.createAllTables(db, true);
        DaoSession writer = new DaoMaster(db).newSession();
        writer.getGuideDao().insertOrReplace(new com.sydato.android.guide.Guide(ID, "Harbor Tech Summit",
                "2026-05-12", "2026-05-13", "America/New_York", true, null, null));
        writer.getGuideMenuItemDao().insertOrReplaceInTx(Arrays.asList(
                new GuideMenuItem(1L, ID, null, "Feed", "Feed", "sydato://feed", 1),
                new GuideMenuItem(2L, ID, null, "Photos", "Photos", "sydato://album?id=9", 2)));
        writer.getGuideEventDao().insertOrReplaceInTx(Arrays.asList(
                new GuideEvent(2L, "Keynote", "2026-05-12 09:00:00", "2026-05-12 10:00:00", 1f, null, null, null),
                new GuideEvent(3L, "Lunch", "2026-05-12 12:00:00", "2026-05-12 13:00:00", 2f, null, null, null)));
        db.close();

        GuideSet.initialize(context);
        GlobalsUtil.GUIDE = GuideSet.get().getDownloadedWithId((int) ID);
        GlobalsUtil.GUIDE_ID = ID;
        return GlobalsUtil.GUIDE;
    }
}
