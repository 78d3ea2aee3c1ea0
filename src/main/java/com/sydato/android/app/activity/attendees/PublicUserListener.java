package com.sydato.android.app.activity.attendees;

import com.sydato.android.model.PublicUser;

/**
 * Told when an action view has changed a user (its connection status), so the view showing the
 * user can redraw it.
 */
public interface PublicUserListener {
    /**
     * Called with the user that changed; the listener redraws that user from it.
     */
    void onPublicUserUpdated(PublicUser publicUser);
}
