/*
 * Reads the single current-user row through a DAO that is fetched from the DaoSession at
 * construction.
 */
package com.sydato.android.persistence;

import com.sydato.android.CurrentUser;
import com.sydato.android.CurrentUserDao;
import com.sydato.android.DaoSession;

public class UserPersistence {

	private final CurrentUserDao currentUserDao;

	public CurrentUser getCurrentUser() {
		// Returns null when there is no row; greenDAO's unique() throws if more than one row
		// exists.
		return currentUserDao.queryBuilder().unique();
	}

	public UserPersistence(DaoSession daoSession) {
		currentUserDao = daoSession.getCurrentUserDao();
	}

}
