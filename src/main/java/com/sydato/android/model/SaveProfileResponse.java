/*
 * Holds the profile the server returned after a save; the deserializer sets it and callers read
 * it.
 */
package com.sydato.android.model;

import com.sydato.android.CurrentUser;

/**
 * The saved profile, read by SaveProfileResponseDeserializer.
 */
public class SaveProfileResponse {
    private CurrentUser currentUser;

    public CurrentUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(CurrentUser currentUser) {
        this.currentUser = currentUser;
    }
}
