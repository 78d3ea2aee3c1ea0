package com.sydato.android.persistence;

import com.sydato.android.DaoSession;

/**
 * The user's inbox, kept in the app database.
 */
public class InboxPersistence {
    private final DaoSession session;

    /**
     * Keeps the session it is given and opens none of its own.
     */
    public InboxPersistence(DaoSession session) {
        this.session = session;
    }
}
