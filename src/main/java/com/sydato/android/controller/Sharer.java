package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.util.AnalyticsTrackerUtil;

/**
 * Shares a text through the apps that take one, with the chooser titled by the share message.
 */
public class Sharer {
    private final Context context;

    public Sharer(Context context) {
        this.context = context;
    }

    public void share(Shareable shareable) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareable.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareable.getContent());
        // The chooser is shown on every share, titled by the share message, instead of going
        // straight to a default app.
        Intent chooser = Intent.createChooser(intent, shareable.getShareMessage());
        // Starting an activity from a context that is no activity needs a new task, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);

        // Tracked only after the chooser has started; with no event, nothing is tracked.
        TrackerEvent event = shareable.getTrackerEvent();
        if (event != null) {
            AnalyticsTrackerUtil.trackEvent(event);
        }
    }

    /**
     * What is shared: the chooser's title, the subject and the text.
     */
    public interface Shareable {
        String getShareMessage();

        String getTitle();

        String getContent();

        TrackerEvent getTrackerEvent();
    }
}
