/*
 * Supplies the Sharer with an album's share message, email subject and body text, plus the
 * analytics event that records the share. The subject and body both use the loaded guide's name.
 * The body also includes a web link built from the guide id and the album id.
 */
package com.sydato.android.app.activity.photos;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.controller.Sharer;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.util.GlobalsUtil;

/**
 * Share text for a whole album, with the album's web link.
 */
public class AlbumShareable implements Sharer.Shareable {

    /**
     * Guide id first, then album id: guide 12 and album 3 give …/guide/12/album/3/.
     */
    private static final String SHARE_ALBUM = "http://photos.example/guide/%d/album/%d/";

    private final Context context;
    private final long albumId;

    public AlbumShareable(Context context, long albumId) {
        this.context = context;
        this.albumId = albumId;
    }

    @Override
    public String getShareMessage() {
        return context.getString(R.string.SHARE_ALBUM);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.SHARE_MESSAGE_ALBUM_EMAIL_SUBJECT, getGuideName());
    }

    @Override
    public String getContent() {
        // The guide name fills the first placeholder of SHARE_MESSAGE_ALBUM and the formatted
        // album link fills the second.
        return context.getString(R.string.SHARE_MESSAGE_ALBUM, getGuideName(),
                String.format(SHARE_ALBUM, GlobalsUtil.GUIDE_ID, albumId));
    }

    @Override
    public TrackerEvent getTrackerEvent() {
        // A SocialShare event that names the guide and records content type Album with this
        // album's id.
        return new TrackerEventBuilder()
                .setEvent("SocialShare")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("content_type", "Album")
                .addProperty("content_id", albumId)
                .build();
    }

    private String getGuideName() {
        // Falls back to an empty name when no guide is loaded, so the string resources are never
        // formatted with null.
        return GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getName() : "";
    }
}
