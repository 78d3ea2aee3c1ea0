package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.CurrentUser;
import com.sydato.android.CurrentUserDao;
import com.sydato.android.model.SmartObservable;

import java.util.List;

/**
 * The signed-in user, kept in the app database so it outlives the process. Null while signed
 * out. Observers hear of sign-in, profile changes and sign-out (as null).
 */
public class CurrentUserState extends SmartObservable<CurrentUser> {

    private static CurrentUserState ourInstance;

    private final Context application;
    private final CurrentUserDao currentUserDao;

    /**
     * The first call creates the singleton from the stored user; later calls from the same
     * application return it.
     */
    public static synchronized CurrentUserState getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A new application context builds the state again from the stored user.
        if (ourInstance == null || ourInstance.application != application) {
            ourInstance = new CurrentUserState(application);
        }
        return ourInstance;
    }

    /**
     * Null while signed out.
     */
    public static String getUserId(Context context) {
        CurrentUser user = getInstance(context).getData();
        return user != null ? user.getId() : null;
    }

    public static String getUserIdLegacy(Context context) {
        CurrentUser user = getInstance(context).getData();
        return user != null ? user.getIdLegacy() : null;
    }

    private CurrentUserState(Context application) {
        this.application = application;
        // The first getInstance reads the database on the calling thread.
        this.currentUserDao = new GuidebookDatabase(application).newAppSession().getCurrentUserDao();
        List<CurrentUser> stored = currentUserDao.loadAll();
        // super.setData, because the override would delete and write back the row it has just
        // read.
        super.setData(stored.isEmpty() ? null : stored.get(0));
    }

    /**
     * Replaces the stored user, so the table holds one row at most, before observers are told.
     */
    @Override
    public synchronized void setData(CurrentUser user) {
        // Deleting before inserting keeps the table at one row at most.
        currentUserDao.deleteAll();
        if (user != null) {
            currentUserDao.insert(user);
        }
        super.setData(user);
    }

    @Override
    public synchronized void clearData() {
        // The row goes first, so observers never see a stored user after they are told of
        // sign-out.
        currentUserDao.deleteAll();
        super.clearData();
    }
}
