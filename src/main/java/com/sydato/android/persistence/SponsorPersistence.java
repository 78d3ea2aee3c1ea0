package com.sydato.android.persistence;

import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideSponsor;
import com.sydato.android.guide.GuideSponsorDao;

import de.greenrobot.dao.c.l;
import de.greenrobot.dao.f;

public class SponsorPersistence {
    private final GuideSponsorDao sponsorDao;

    /**
     * With a positive currentSponsorId, first tries the query with the idGt condition added. If
     * that finds nothing, or the id is 0 or less, falls back to the same query without idGt.
     */
    public GuideSponsor next(long userMapId, long currentSponsorId) {
        l userMapEq = GuideSponsorDao.Properties.GuideId.a(Long.valueOf(userMapId));
        if(0 < currentSponsorId) {
            l idGt = GuideSponsorDao.Properties.Id.c(currentSponsorId);
            GuideSponsor next = sponsorDao.queryBuilder().a(userMapEq, new l[]{idGt})
                    .a(new f[]{GuideSponsorDao.Properties.Id}).a(1).f();
            if(null != next)
                return next;
        }
        return sponsorDao.queryBuilder().a(userMapEq, new l[0])
                .a(new f[]{GuideSponsorDao.Properties.Id}).a(1).f();
    }

    public SponsorPersistence(DaoSession guideSession) {
        this.sponsorDao = guideSession.getGuideSponsorDao();
    }
}
