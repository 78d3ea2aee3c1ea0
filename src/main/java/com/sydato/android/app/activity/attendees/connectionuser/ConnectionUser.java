/*
 * Flattens a UserConnection or an Invitation into one record for the other party of the current
 * user's connection: that party's profile fields, the connection or invitation id, the guide it
 * concerns, and a status of "active", "inbound" or "outbound". The two static factories pick the
 * other party with getConnectionProfile, derive the status, and return null when required ids are
 * missing. Instances cross Android component boundaries as Parcelables, with writeToParcel and the
 * Parcel constructor sharing one field order. compareTo puts inbound users first, then orders by
 * status, then by last and first name.
 */
package com.sydato.android.app.activity.attendees.connectionuser;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sydato.android.app.activity.attendees.connection.ConnectionGuide;
import com.sydato.android.app.activity.attendees.connection.UserProfile;
import com.sydato.android.app.activity.attendees.connection.invitation.Invitation;
import com.sydato.android.app.activity.attendees.connection.userconnection.UserConnection;
import com.sydato.android.model.PublicUser;
import com.sydato.android.rest.model.UserAccount;
import com.sydato.android.util.LocaleUtil;
import com.sydato.android.util.ParcelableUtil;
import com.sydato.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

// this class represents a combined view of a collection of GB REST objects
// like UserProfile, UserConnection, Invitation, etc...
public class ConnectionUser implements Parcelable, PublicUser, Cloneable, Comparable<ConnectionUser> {

    private String connectionId; // either UserConnection.id or Invitation.id

    private String id;

    private String idLegacy;

    private String firstName;

    private String lastName;

    private String gender;

    /**
     * Set to "outbound", "inbound" or "active" by the factories; setStatus accepts any value, and
     * compareTo groups users by it.
     */
    private String status;

    private String avatarUrl;

    private String coverUrl;

    private String email;

    private String phoneNumber;

    private ConnectionGuide connectionGuide; // the object on which the user1 and user2 attendees are connecting

    private List<UserAccount> accountsList;

    private String company;

    private String position;

    /**
     * Only read and written through the PublicUser getter and setter; it is not parceled, so it is
     * null after unparceling.
     */
    private String lastStatus;

    private String contactEmail;

    private String website;

    /**
     * Set by callers together with isIncomingRequest; neither is parceled, so an unparceled user
     * has 0 and false here.
     */
    private int incomingRequestItemPosition;

    private boolean isIncomingRequest = false;

    /**
     * Leaves every field at its default (null, 0 or false) until setters fill it.
     */
    public ConnectionUser() {
    }

    // copies the profile fields of the other user of the connection
    protected ConnectionUser(String connectionId, UserProfile inviteUser, ConnectionGuide connectionGuide, String status) {
        // Connection id, guide and status are stored even when inviteUser is null, leaving all
        // profile fields null.
        this.connectionId = connectionId;
        this.connectionGuide = connectionGuide;
        this.status = status;

        if (inviteUser != null) {
            this.id = inviteUser.id;
            this.idLegacy = inviteUser.idLegacy;
            this.firstName = inviteUser.firstName;
            this.lastName = inviteUser.lastName;
            this.gender = inviteUser.gender;
            this.avatarUrl = inviteUser.avatar;
            this.coverUrl = inviteUser.cover;
            this.email = inviteUser.email;
            this.phoneNumber = inviteUser.phoneNumber;
            this.company = inviteUser.company;
            this.position = inviteUser.position;
            this.contactEmail = inviteUser.contactEmail;
            this.website = inviteUser.website;
            // The accounts list is shared by reference with the profile, not copied.
            this.accountsList = inviteUser.accounts;
        }
    }

    /**
     * Returns null when invitation is null, when no other party can be picked, or when the picked
     * party or the inviter lacks id or idLegacy. Example: current user "A"/"a" is the inviter and
     * the invitee is "B"/"b"; getConnectionProfile picks the invitee, which differs from the
     * inviter on both ids, so the status is "outbound".
     */
    public static ConnectionUser createConnectionUser(String currentUserId, String currentUserIdLegacy, Invitation invitation) {
        ConnectionUser connectionUser = null;
        if (invitation != null) {
            UserProfile inviteUser = getConnectionProfile(currentUserId, currentUserIdLegacy, invitation.inviter, invitation.invitee);
            if (inviteUser != null && inviteUser.id != null && inviteUser.idLegacy != null && invitation.inviter.id != null && invitation.inviter.idLegacy != null) {
                String status;
                // A picked party matching the inviter on either id means the other party sent the
                // invitation, so it is "inbound"; only a party differing on both ids is treated as
                // the invitee.
                if (!inviteUser.id.equals(invitation.inviter.id) && !inviteUser.idLegacy.equals(invitation.inviter.idLegacy)) {
                    status = "outbound";
                } else {
                    status = "inbound";
                }

                connectionUser = new ConnectionUser(invitation.id, inviteUser, invitation.guide, status);
            }
        }
        return connectionUser;
    }

    /**
     * Unlike the invitation path, this requires a non-null connection id and guide but does not
     * check the picked profile's ids; every user built here is "active".
     */
    public static ConnectionUser createConnectionUser(String currentUserId, String currentUserIdLegacy, UserConnection userConnection) {
        ConnectionUser connectionUser = null;
        if (userConnection != null) {
            UserProfile inviteUser = getConnectionProfile(currentUserId, currentUserIdLegacy, userConnection.user1, userConnection.user2);
            if (inviteUser != null && userConnection.id != null && userConnection.guide != null) {
                connectionUser = new ConnectionUser(userConnection.id, inviteUser, userConnection.guide, "active");
            }
        }
        return connectionUser;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public ConnectionGuide getConnectionGuide() {
        return connectionGuide;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getIdLegacy() {
        return idLegacy;
    }

    public void setIdLegacy(String idLegacy) {
        this.idLegacy = idLegacy;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Combining first and last name is delegated to LocaleUtil with the given context.
     */
    @Override
    public String getName(Context context) {
        return LocaleUtil.getName(context, firstName, lastName);
    }

    @Override
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getCompany() {
        return company;
    }

    @Override
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public List<UserAccount> getAccountsList() {
        return accountsList;
    }

    public void setAccountsList(List<UserAccount> accountsList) {
        this.accountsList = accountsList;
    }

    @Override
    public int compareTo(ConnectionUser another ) {
        // Users with equal statuses (two null statuses count as equal) sort by last name, falling
        // back to first name when last names are equal, both via StringUtil.nullSafeCompare.
        if (another != null && TextUtils.equals(this.getStatus(), another.getStatus())) {

            if (TextUtils.equals(this.getLastName(), another.getLastName())){
                return StringUtil.nullSafeCompare(this.getFirstName(), another.getFirstName());
            }

            return StringUtil.nullSafeCompare(this.getLastName(), another.getLastName());
        }

        // A null other sorts this user first only when its own status is "inbound"; with a different
        // status an "inbound" user sorts first, and other statuses are compared with each other.
        if (another == null || "inbound".equals(getStatus()) || "inbound".equals(another.getStatus())) {
            return "inbound".equals(getStatus())? -1 : 1;
        }
        // Reached only for two different statuses where neither is "inbound", such as "active"
        // against "outbound"; their strings decide the order.
        return StringUtil.nullSafeCompare(this.getStatus(), another.getStatus());
    }

    // picks whichever of the two profiles is not the current user
    private static UserProfile getConnectionProfile(String currentUserId, String currentUserIdLegacy, UserProfile site1, UserProfile site2) {
        // site1 is kept only when both current ids are non-null and each differs from site1's;
        // otherwise site2 is tried with the same test, and null is returned if it fails too.
        // Example: current "A"/"a", site1 "A"/"x", site2 "B"/"b" gives site2.
        UserProfile siteUser = site1;
        if (site1 == null || currentUserId == null || currentUserId.equals(site1.id)
                || currentUserIdLegacy == null || currentUserIdLegacy.equals(site1.idLegacy)) {
            if (site2 != null && currentUserId != null && !currentUserId.equals(site2.id)
                    && currentUserIdLegacy != null && !currentUserIdLegacy.equals(site2.idLegacy)) {
                siteUser = site2;
            } else {
                siteUser = null;
            }
        }
        return siteUser;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back in the same
     * order; lastStatus and the incoming-request fields are not written and come back unset.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelableUtil.write(out, connectionId);
        ParcelableUtil.write(out, id);
        ParcelableUtil.write(out, idLegacy);
        ParcelableUtil.write(out, firstName);
        ParcelableUtil.write(out, lastName);
        ParcelableUtil.write(out, gender);
        ParcelableUtil.write(out, status);
        ParcelableUtil.write(out, avatarUrl);
        ParcelableUtil.write(out, coverUrl);
        ParcelableUtil.write(out, email);
        ParcelableUtil.write(out, phoneNumber);
        // A presence byte comes before each optional value so the reader knows whether to read it;
        // only the guide's id and name are written.
        if (connectionGuide != null) {
            out.writeByte((byte) 1);
            ParcelableUtil.write(out, connectionGuide.id);
            ParcelableUtil.write(out, connectionGuide.name);
        } else {
            out.writeByte((byte) 0);
        }
        // The same presence-byte scheme lets a null accounts list come back as null instead of an
        // empty list.
        if (accountsList != null) {
            out.writeByte((byte) 1);
            out.writeList(accountsList);
        } else {
            out.writeByte((byte) 0);
        }
        ParcelableUtil.write(out, company);
        ParcelableUtil.write(out, position);
        ParcelableUtil.write(out, contactEmail);
        ParcelableUtil.write(out, website);
    }

    /**
     * Must read each value in exactly the order writeToParcel wrote it; adding a field means
     * changing both methods together, or every later read lands on the wrong value.
     */
    private ConnectionUser(Parcel in) {
        connectionId = ParcelableUtil.readString(in);
        id = ParcelableUtil.readString(in);
        idLegacy = ParcelableUtil.readString(in);
        firstName = ParcelableUtil.readString(in);
        lastName = ParcelableUtil.readString(in);
        gender = ParcelableUtil.readString(in);
        status = ParcelableUtil.readString(in);
        avatarUrl = ParcelableUtil.readString(in);
        coverUrl = ParcelableUtil.readString(in);
        email = ParcelableUtil.readString(in);
        phoneNumber = ParcelableUtil.readString(in);
        // Any byte other than 1 is treated as an absent guide.
        if (in.readByte() == 1) {
            connectionGuide = new ConnectionGuide();
            connectionGuide.id = ParcelableUtil.readString(in);
            connectionGuide.name = ParcelableUtil.readString(in);
        } else {
            connectionGuide = null;
        }
        if (in.readByte() == 1) {
            // The unparceled user gets its own new ArrayList rather than the sender's list
            // instance.
            accountsList = new ArrayList<>();
            in.readList(accountsList, null);
        } else {
            accountsList = null;
        }
        company = ParcelableUtil.readString(in);
        position = ParcelableUtil.readString(in);
        contactEmail = ParcelableUtil.readString(in);
        website = ParcelableUtil.readString(in);
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild instances from a parcel
     * and to allocate arrays of them.
     */
    public static final Parcelable.Creator<ConnectionUser> CREATOR
            = new Parcelable.Creator<ConnectionUser>() {
        @Override
        public ConnectionUser createFromParcel(Parcel in) {
            return new ConnectionUser(in);
        }

        @Override
        public ConnectionUser[] newArray(int size) {
            return new ConnectionUser[size];
        }
    };

    @Override
    public String getLastStatus() {
        return lastStatus;
    }

    @Override
    public void setLastStatus(String lastStatus) {
        this.lastStatus = lastStatus;
    }

    public boolean getIsIncomingRequest() {
        return isIncomingRequest;
    }

    public void setIsIncomingRequest(boolean isIncomingRequest) {
        this.isIncomingRequest = isIncomingRequest;
    }

    public int getIncomingRequestItemPosition() {
        return incomingRequestItemPosition;
    }

    public void setIncomingRequestItemPosition(int incomingRequestItemPosition) {
        this.incomingRequestItemPosition = incomingRequestItemPosition;
    }
}
