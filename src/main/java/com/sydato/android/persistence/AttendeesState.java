package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendee list sync of one guide: the server time of its last successful sync (kept across
 * runs), and the listeners told when a sync has updated the list or has ended without change.
 */
public class AttendeesState {

    public interface Listener {
        void update();

        void checked();
    }

    private static final SparseArray<AttendeesState> INSTANCES = new SparseArray<>();

    private final Context context;
    private final SharedPreferences prefs;
    private final String key;
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * One instance per guide and application.
     */
    public static synchronized AttendeesState getInstance(int guideId, Context context) {
        AttendeesState state = INSTANCES.get(guideId);
        // A different application context replaces the instance, and the old instance's listeners
        // are dropped with it.
        if (state == null || state.context != context.getApplicationContext()) {
            state = new AttendeesState(guideId, context.getApplicationContext());
            INSTANCES.put(guideId, state);
        }
        return state;
    }

    private AttendeesState(int guideId, Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("attendees_state", Context.MODE_PRIVATE);
        // One shared preferences file, with one key per guide: guide 42 uses "since_42".
        key = "since_" + guideId;
    }

    /**
     * 0 before the first sync.
     */
    public long getSince() {
        return prefs.getLong(key, 0);
    }

    public void updated(long since) {
        // apply() writes to disk later, but getSince() sees the new value at once.
        prefs.edit().putLong(key, since).apply();
        // Iterates over a copy, so a listener may remove itself while it is being told.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.update();
        }
    }

    public void checked() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.checked();
        }
    }

    public void addListener(Listener listener) {
        // A listener added twice is kept once and told once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
