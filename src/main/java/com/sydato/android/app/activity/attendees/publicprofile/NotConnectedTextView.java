package com.sydato.android.app.activity.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.PublicUser;

/**
 * Tells that the signed-in user is not connected with the user shown, so their email and phone
 * stay hidden; hidden for a connection.
 */
public class NotConnectedTextView extends TextView {

    public NotConnectedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(PublicUser user) {
        // Only "active" hides the note. Null, "outbound" and "inbound" all show it.
        if ("active".equals(user.getStatus())) {
            setVisibility(GONE);
        } else {
            // The text names the user shown by first name.
            setText(getResources().getString(R.string.NOT_CONNECTED_WITH, user.getFirstName()));
        }
    }
}
