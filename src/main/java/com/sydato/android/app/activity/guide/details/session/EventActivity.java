package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.guide.details.DetailsActivity;
import com.sydato.android.model.GuideParams;

/**
 * Details of one session (event) of a guide.
 */
public class EventActivity extends DetailsActivity {

    public EventActivity() {
        // type 1 is an event
        super(1);
    }

    /**
     * Opens the session with this id in the downloaded guide with this id.
     */
    public static Intent getIntent(Context context, int guideId, long eventId) {
        Intent intent = new Intent(context, EventActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        // The id is stored as text.
        intent.putExtra("id", String.valueOf(eventId));
        return intent;
    }
}
