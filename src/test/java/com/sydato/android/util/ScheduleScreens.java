package com.sydato.android.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.ui.adapter.ScheduleCursorAdapter;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import apiserver.ApiData;

/**
 * The schedule in tests: a guide with these sessions downloaded from the API stand-in and its
 * schedule opened from the guide's menu, waiting for its background work and a day's list.
 */
public final class ScheduleScreens {

    /**
     * The stand-in's first guide without its own sessions, not yet downloaded.
     */
    public static ApiData.Guide guide() throws Exception {
        ApiData.Guide guide = GuideTests.start();
        // Only the sessions a test adds exist in the guide.
        guide.rows.get("guidebook_event").clear();
        return guide;
    }

    /**
     * A session that can be added to My Schedule; times as "yyyy-MM-dd HH:mm:ss" in the guide's zone.
     */
    public static JsonObject session(ApiData.Guide guide, long id, String name, String start, String end) {
        JsonObject session = new JsonObject();
        session.addProperty("id", id);
        session.addProperty("guideId", guide.id);
        session.addProperty("name", name);
        session.addProperty("startTime", start);
        session.addProperty("endTime", end);
        // 1 lets the session be added to My Schedule.
        session.addProperty("addToSchedule", 1);
        return session;
    }

    /**
     * Downloads the guide, opens it and taps "Schedule" in its menu.
     */
    public static ContainerActivity openFromMenu(ApiData.Guide guide) {
        GuideTests.download(guide);
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class,
                new Intent(GuideTests.context(), ContainerActivity.class).putExtra(ModuleActivity.GUIDE_ID, guide.id)).setup().get();
        GuideTests.row(activity.findViewById(R.id.scroll_view), "Schedule").performClick();
        return activity;
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms sleep make the 10-second limit.
        for (int i = 0; i < 500; i++) {
            // Each round moves the main looper's clock on by 20 ms, so delayed posts run. The
            // sleep lets background threads finish.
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
        return (ScheduleCursorAdapter) awaitList(activity, firstSession).getAdapter();
    }

    /**
     * Taps the session at the position of the day's list, as a user opens it.
     */
    public static void open(Activity activity, String firstSession, int position) throws Exception {
        StickyListHeadersListView list = awaitList(activity, firstSession);
        // A null view and the adapter's id for the position are what a tap on that row passes.
        list.getWrappedList().performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    public static StickyListHeadersListView awaitList(final Activity activity, final String firstSession) throws Exception {
        // A one-element array lets the anonymous Callable hand the found list out.
        final StickyListHeadersListView[] day = new StickyListHeadersListView[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole window is searched again each round, since the list may be added or
                // replaced meanwhile.
                day[0] = find(activity.getWindow().getDecorView(), firstSession);
                return day[0] != null;
            }
        });
        return day[0];
    }

    private static StickyListHeadersListView find(View view, String firstSession) {
        // A sticky list that does not match is not searched inside.
        if (view instanceof StickyListHeadersListView) {
            Object adapter = ((StickyListHeadersListView) view).getAdapter();
            // Empty lists are skipped before getItem(0) is called.
            if (adapter instanceof ScheduleCursorAdapter && ((ScheduleCursorAdapter) adapter).getCount() > 0
                    && firstSession.equals(((ScheduleCursorAdapter) adapter).getItem(0).getName())) {
                return (StickyListHeadersListView) view;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                StickyListHeadersListView found = find(((ViewGroup) view).getChildAt(i), firstSession);
                // Depth first: the first match in child order wins.
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
