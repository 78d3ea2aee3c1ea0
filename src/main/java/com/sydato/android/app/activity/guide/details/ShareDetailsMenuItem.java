/*
 * Adds a share action to the menu that gives a Sharer the item's name as title, a message built
 * from the item's name, the guide's name and a web link to the item, and an analytics event for
 * the share.
 */
package com.sydato.android.app.activity.guide.details;

import android.app.Activity;

import com.sydato.android.R;
import com.sydato.android.activity.menu.MenuItems;
import com.sydato.android.controller.Sharer;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.guide.Guide;

/**
 * Shares a session or a place of a guide: its name, the guide's name and its page on the web.
 */
public class ShareDetailsMenuItem extends MenuItems.Item {

    /**
     * Filled with the guide id, the module path and the module id; for example guide 12, path
     * "event" and id 345 give the path part /guide/12/event/345/.
     */
    private static final String SHARE_ITEM = "http://guides.example/guide/%d/%s/%d/";

    private final Activity activity;
    private final Guide guide;
    private final ModuleDetailsContext.Module module;

    public ShareDetailsMenuItem(Activity activity, Guide guide, ModuleDetailsContext.Module module) {
        super(activity.getString(R.string.SHARE), R.drawable.ic_actionbar_share);
        this.activity = activity;
        this.guide = guide;
        this.module = module;
    }

    @Override
    public void action() {
        // Each tap builds a new Sharer on the activity; the shareable's strings are computed only
        // when the Sharer calls for them.
        new Sharer(activity).share(new Sharer.Shareable() {
            @Override
            public String getShareMessage() {
                return activity.getString(R.string.SHARE);
            }

            @Override
            public String getTitle() {
                return module.name;
            }

            @Override
            public String getContent() {
                return activity.getString(R.string.SHARE_MESSAGE_DETAILS, module.name, guide.getName(),
                        String.format(SHARE_ITEM, guide.getId(), module.path, module.id));
            }

            @Override
            public TrackerEvent getTrackerEvent() {
                // A SocialShare event with the guide id, an id property whose key follows the
                // module path (event_id for a session, poi_id for a place), and the path as
                // content type.
                return new TrackerEventBuilder()
                        .setEvent("SocialShare")
                        .addProperty("guide_id", guide.getId())
                        .addProperty(module.path + "_id", module.id)
                        .addProperty("content_type", module.path)
                        .build();
            }
        });
    }
}
