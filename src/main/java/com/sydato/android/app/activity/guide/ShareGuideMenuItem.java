package com.sydato.android.app.activity.guide;

import android.app.Activity;

import com.sydato.android.R;
import com.sydato.android.activity.menu.MenuItems;
import com.sydato.android.controller.Sharer;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * Shares a downloaded guide: its name and its page on the web.
 */
public class ShareGuideMenuItem extends MenuItems.Item {

    private static final String SHARE_GUIDE = "http://guides.example/guide/%d/";

    private final Activity activity;
    private final int guideId;

    public ShareGuideMenuItem(Activity activity, int guideId) {
        super(activity.getString(R.string.SHARE), R.drawable.ic_actionbar_share);
        this.activity = activity;
        this.guideId = guideId;
    }

    @Override
    public void action() {
        final String name = GuideSet.get().getDownloadedWithId(guideId).getName();
        new Sharer(activity).share(new Sharer.Shareable() {
            @Override
            public String getShareMessage() {
                return activity.getString(R.string.SHARE_GUIDE);
            }

            @Override
            public String getTitle() {
                return name;
            }

            @Override
            public String getContent() {
                return activity.getString(R.string.SHARE_MESSAGE_GUIDE, name, String.format(SHARE_GUIDE, guideId));
            }

            @Override
            public TrackerEvent getTrackerEvent() {
                return new TrackerEventBuilder()
                        .setEvent("SocialShare")
                        .addProperty("guide_id", guideId)
                        .addProperty("content_type", "Guide")
                        .build();
            }
        });
    }
}
