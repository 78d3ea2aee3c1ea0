/*
 * Holds one user's profile values and serves both as the app's PublicUser and as a chat
 * participant. One constructor copies every field from an existing PublicUser. The other builds a
 * participant from conversation metadata, taking only the first name, last name and avatar and
 * filling the rest with fixed defaults. No method changes a field after construction, and the
 * last-status methods hold no state.
 */
package com.sydato.android.app.activity.messaging.client;

import android.content.Context;

import com.sydato.android.model.PublicUser;
import com.sydato.android.util.LocaleUtil;
import com.calroto.atlas.Atlas;

public class ConversationParticipant implements PublicUser, Atlas.Participant {

    private String id;
    private String idLegacy;
    private String firstName;
    private String lastName;
    private String gender;
    private String status;
    private String avatarUrl;
    private String coverUrl;
    private String company;
    private String position;

    /**
     * Used when only the metadata stored on a conversation is known: the legacy id, status, cover,
     * company and position become empty, and gender becomes not_specified.
     */
    public ConversationParticipant(String id, MetadataMediator.UserMetadata userMetadata) {
        this.id = id;
        this.idLegacy = "";
        this.firstName = userMetadata.firstName;
        this.lastName = userMetadata.lastName;
        this.gender = "not_specified";
        this.status = "";
        this.avatarUrl = userMetadata.avatar;
        this.coverUrl = "";
        this.company = "";
        this.position = "";
    }

    /**
     * Copies the values at construction, so later changes to the source user are not reflected
     * here.
     */
    public ConversationParticipant(PublicUser user) {
        this.id = user.getId();
        this.idLegacy = user.getIdLegacy();
        this.firstName = user.getFirstName();
        this.lastName = user.getLastName();
        this.gender = user.getGender();
        this.status = user.getStatus();
        this.avatarUrl = user.getAvatarUrl();
        this.coverUrl = user.getCoverUrl();
        this.company = user.getCompany();
        this.position = user.getPosition();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getIdLegacy() {
        return idLegacy;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    /**
     * Combines the two stored name parts through LocaleUtil with the given context, rather than
     * joining them here.
     */
    @Override
    public String getName(Context context) {
        return LocaleUtil.getName(context, firstName, lastName);
    }

    @Override
    public String getGender() {
        return gender;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getCompany() {
        return company;
    }

    @Override
    public String getPosition() {
        return position;
    }

    /**
     * Always null, and setLastStatus discards its argument, so no status is kept.
     */
    @Override
    public String getLastStatus() {
        return null;
    }

    @Override
    public void setLastStatus(String status) {

    }

}
