package com.sydato.android.model;

import android.content.Context;

/**
 * A user as other users see them: names, avatar, cover, company and position.
 */
public interface PublicUser {
    String getId();

    String getIdLegacy();

    String getFirstName();

    String getLastName();

    String getName(Context context);

    String getGender();

    String getStatus();

    String getAvatarUrl();

    String getCoverUrl();

    String getCompany();

    String getPosition();

    /**
     * This is the only property with a setter, so implementations are mutable.
     */
    String getLastStatus();

    void setLastStatus(String lastStatus);
}
