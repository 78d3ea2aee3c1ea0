package com.sydato.android.persistence;

import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideOptionDao;

/**
 * The guide's options (key and value) in its database.
 */
public class GuideOptionPersistence {
    private final GuideOptionDao optionDao;

    /**
     * The DAO is taken from the session once, when this is built.
     */
    public GuideOptionPersistence(DaoSession session) {
        this.optionDao = session.getGuideOptionDao();
    }
}
