/*
 * Steps through a guide's sponsors in rotation: it returns the sponsor with the next higher id and
 * wraps to the lowest id after the last one.
 */
package com.sydato.android.persistence;

import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideSponsor;
import com.sydato.android.guide.GuideSponsorDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

public class SponsorPersistence {
    private final GuideSponsorDao sponsorDao;

    /**
     * Example: with sponsor ids 3, 7 and 12, current 7 gives 12, current 12 finds nothing greater
     * and gives 3, and current 0 goes straight to 3. userMapId is compared with the GuideId
     * column. The result is null when the guide has no sponsors.
     */
    public GuideSponsor next(long userMapId, long currentSponsorId) {
        WhereCondition userMapEq = GuideSponsorDao.Properties.GuideId.eq(Long.valueOf(userMapId));
        if(0 < currentSponsorId) {
            WhereCondition idGt = GuideSponsorDao.Properties.Id.gt(currentSponsorId);
            GuideSponsor next = sponsorDao.queryBuilder().where(userMapEq, new WhereCondition[]{idGt})
                    .orderAsc(new Property[]{GuideSponsorDao.Properties.Id}).limit(1).unique();
            if(null != next)
                return next;
        }
        return sponsorDao.queryBuilder().where(userMapEq, new WhereCondition[0])
                .orderAsc(new Property[]{GuideSponsorDao.Properties.Id}).limit(1).unique();
    }

    public SponsorPersistence(DaoSession guideSession) {
        this.sponsorDao = guideSession.getGuideSponsorDao();
    }
}
