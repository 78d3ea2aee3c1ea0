package com.sydato.android.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.sydato.android.ui.adapter.ScheduleCursorAdapter;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Waiting, in tests, for the schedule's background work and for a day's list to load.
 */
public final class ScheduleScreens {

    /**
     * Runs the main looper until the condition holds; fails after 10 seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Timed out");
    }

    /**
     * The loaded list of the day whose first session has this name.
     */
    public static ScheduleCursorAdapter awaitDay(final Activity activity, final String firstSession) throws Exception {
        final ScheduleCursorAdapter[] day = new ScheduleCursorAdapter[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                day[0] = find(activity.getWindow().getDecorView(), firstSession);
                return day[0] != null;
            }
        });
        return day[0];
    }

    private static ScheduleCursorAdapter find(View view, String firstSession) {
        if (view instanceof StickyListHeadersListView) {
            Object adapter = ((StickyListHeadersListView) view).getAdapter();
            if (adapter instanceof ScheduleCursorAdapter && ((ScheduleCursorAdapter) adapter).getCount() > 0
                    && firstSession.equals(((ScheduleCursorAdapter) adapter).getItem(0).getName())) {
                return (ScheduleCursorAdapter) adapter;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScheduleCursorAdapter found = find(((ViewGroup) view).getChildAt(i), firstSession);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
