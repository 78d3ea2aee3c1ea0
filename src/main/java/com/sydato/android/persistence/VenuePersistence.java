/*
 * Looks up the one guide venue whose GuideId column matches a given id, using a DAO fetched once
 * from the session.
 */
package com.sydato.android.persistence;

import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideVenue;
import com.sydato.android.guide.GuideVenueDao;

import de.greenrobot.dao.query.WhereCondition;

public class VenuePersistence {

	private final GuideVenueDao dao;

	public GuideVenue getVenue(long guideId) {
		WhereCondition condition = GuideVenueDao.Properties.GuideId.eq(guideId);
		// Returns null when no row matches; greenDAO's unique() throws if several rows match.
		return dao.queryBuilder().where(condition).unique();
	}

	public VenuePersistence(DaoSession session) {
		dao = session.getGuideVenueDao();
	}

}
