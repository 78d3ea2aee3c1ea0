package com.sydato.android.persistence;

import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.Guide;
import com.sydato.android.guide.GuideDao;
import com.sydato.android.util.GuideSet;

/**
 * The guide's own row in its database.
 */
public class GuidePersistence {
    private final GuideDao guideDao;

    public GuidePersistence(DaoSession session) {
        this.guideDao = session.getGuideDao();
    }

    /**
     * Returns null when the guide has no row; getIcon does the same.
     */
    public String getName(long guideId) {
        Guide guide = guideDao.load(guideId);
        return guide == null ? null : guide.getName();
    }

    public String getIcon(long guideId) {
        Guide guide = guideDao.load(guideId);
        return guide == null ? null : guide.getIcon();
    }

    /**
     * The guide's row does not hold it: it names the downloaded guide's directory.
     */
    public String getProductIdentifier(long guideId) {
        // The id is narrowed to int for GuideSet. A guide that is not downloaded gives null even
        // when its row exists.
        com.sydato.android.util.Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);
        return guide == null ? null : guide.getProductIdentifier();
    }
}
