/*
 * Process-wide observable holding the session token and mirroring every change to the
 * "SessionToken" preferences, so the token survives restarts. A user counts as logged in when the
 * token is non-empty.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sydato.android.model.SmartObservable;

public class SessionState extends SmartObservable<String> {

    private static String KEY = "GB_SESSION_TOKEN";
    private static SessionState ourInstance;

    private final SharedPreferences prefs;

    /**
     * The first call of either getInstance fixes the preferences used, and later calls ignore
     * their argument. There is no locking around the null check.
     */
    public static SessionState getInstance(final Context context) {
        if (null == ourInstance) {
            final SharedPreferences sharedPreferences =
                    context.getSharedPreferences("SessionToken", Context.MODE_PRIVATE);
            ourInstance = new SessionState(sharedPreferences);
        }
        return ourInstance;
    }

    public static SessionState getInstance(final SharedPreferences preferences) {
        if (null == ourInstance)
            ourInstance = new SessionState(preferences);
        return ourInstance;
    }

    private SessionState(final SharedPreferences preferences) {
        prefs = preferences;
        // Loads the stored token through setData, which writes the same value back and updates the
        // observable. A missing token arrives as null, and putString with null removes the key.
        setData(prefs.getString(KEY, null));
    }

    @Override
    public void setData(String data) {
        // The preferences are committed before observers are told, so an observer reading the
        // preferences sees the new token.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY, data);
        editor.commit();
        super.setData(data);
    }

    @Override
    public void clearData() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY);
        editor.commit();
        super.clearData();
    }

    /**
     * Null and the empty string both count as logged out.
     */
    public boolean isUserLoggedIn() {
        return !TextUtils.isEmpty(getData());
    }
}
