package com.sydato.android.persistence;

import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideVenue;
import com.sydato.android.guide.GuideVenueDao;

import de.greenrobot.dao.c.l;

public class VenuePersistence {

	private final GuideVenueDao dao;

	public GuideVenue getVenue(long guideId) {
		// Matches venues on their guide id, and only the first match is returned.
		l condition = GuideVenueDao.Properties.GuideId.a(guideId);
		return dao.queryBuilder().a(condition).f();
	}

	public VenuePersistence(DaoSession session) {
		dao = session.getGuideVenueDao();
	}

}
