package com.sydato.android.app.activity.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.PublicUser;

/**
 * A note above the profile: on the signed-in user's own profile, that this is how other
 * attendees see it; on the profile of someone who asked to connect, that they asked. Hidden
 * otherwise.
 */
public class CalloutView extends TextView {

    public CalloutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(PublicUser user, boolean isCurrentUser) {
        // The own-profile note takes precedence over any status the user has.
        if (isCurrentUser) {
            setText(R.string.PUBLIC_PROFILE_CALLOUT_OWN);
            setVisibility(VISIBLE);
        } else if ("inbound".equals(user.getStatus())) {
            // The inbound note names the sender by first name.
            setText(getResources().getString(R.string.PUBLIC_PROFILE_CALLOUT_INBOUND, user.getFirstName()));
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
