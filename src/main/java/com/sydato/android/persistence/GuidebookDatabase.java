package com.sydato.android.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.DaoMaster;
import com.sydato.android.DaoSession;

/**
 * The app's own database, "guidebook.db", opened once per application. Besides the app schema it
 * carries the schema of each guide's app database (the attendees), whose file is attached to this
 * connection while a runnable works on it.
 */
public class GuidebookDatabase {

    public interface SqlRunnable<T> {
        T run();
    }

    private static final String NAME = "guidebook.db";
    private static DaoMaster.DevOpenHelper helper;
    private static Context helperContext;

    private final Context context;
    private final SQLiteDatabase db;

    public GuidebookDatabase(Context context) {
        // Uses the application context so that the shared static helper never holds on to an
        // activity.
        this.context = context.getApplicationContext();
        this.db = getHelper(this.context).getWritableDatabase();
    }

    private static synchronized DaoMaster.DevOpenHelper getHelper(Context context) {
        // The helper is remade only when a different context is passed; the application context
        // stays the same for the life of the process.
        if (helper == null || helperContext != context) {
            helper = new DaoMaster.DevOpenHelper(context, NAME, null);
            helperContext = context;
        }
        return helper;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public DaoSession newAppSession() {
        return new DaoMaster(db).newSession();
    }

    /**
     * Its DAOs name tables that only a guide's app database holds: use them inside
     * runWithAttachedDb.
     */
    public com.sydato.android.appguidedatabase.DaoSession newGuideSession() {
        return new com.sydato.android.appguidedatabase.DaoMaster(db).newSession();
    }

    /**
     * Runs with the app database at appDbPath attached (created with its tables first if needed),
     * one runnable at a time.
     */
    public <T> T runWithAttachedDb(SqlRunnable<T> runnable, String appDbPath) {
        // Opening the file through the guide helper creates it and its tables when needed. It is
        // closed at once, so the only open handle is the attached one.
        new com.sydato.android.appguidedatabase.DaoMaster.DevOpenHelper(context, appDbPath, null).getWritableDatabase().close();
        // Locks on the class because every attachment uses the alias "guide" on the shared
        // connection, and two at once would clash.
        synchronized (GuidebookDatabase.class) {
            db.execSQL("ATTACH DATABASE ? AS guide", new Object[]{appDbPath});
            try {
                return runnable.run();
            } finally {
                // Runs even when the runnable throws, so the next ATTACH of "guide" does not fail
                // because the alias is still in use.
                db.execSQL("DETACH DATABASE guide");
            }
        }
    }
}
