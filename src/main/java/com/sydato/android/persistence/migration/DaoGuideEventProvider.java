/*
 * Loads a guide event by id from the database of whichever guide a GuideProvider points at. The
 * DAO and the product identifier it was opened for are cached between calls. The database is
 * reopened only when the identifier changes.
 */
package com.sydato.android.persistence.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.util.CrashlyticsUtil;

public class DaoGuideEventProvider implements GuideEventProvider {

    private GuideEventDao guideEventDao = null;

    private String lastProductId = null;

    private final Context context;

    public DaoGuideEventProvider(Context applicationContext) {
        this.context = applicationContext.getApplicationContext();
    }

    @Override
    public GuideEvent getGuideEvent(GuideProvider guideProvider, long eventId) {
        // lastProductId starts as null, so the first call always opens a database; later calls
        // with the same product reuse the cached DAO.
        if (!guideProvider.getProductIdentifier().equals(lastProductId)) {
            GuideDatabase mainDatabase = new GuideDatabase(guideProvider.getDatabasePath(), context);
            DaoSession mainSession = mainDatabase.getSession();
            guideEventDao = mainSession.getGuideEventDao();
            lastProductId = guideProvider.getProductIdentifier();
        }

        GuideEvent guideEvent = null;
        // A corrupt database yields a null result after a debug report carrying the database,
        // guide id and event id. Other exceptions propagate to the caller.
        try {
            guideEvent = guideEventDao.queryBuilder().where(GuideEventDao.Properties.Id.eq(eventId)).unique();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(guideEventDao.getDatabase(), e, guideProvider.getGuideId(), eventId);
        }
        return guideEvent;
    }

}
