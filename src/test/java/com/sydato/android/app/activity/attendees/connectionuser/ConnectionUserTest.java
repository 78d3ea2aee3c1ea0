/*
 * Builds invitations and connections from two profiles and a guide with fixed ids. It then checks
 * what ConnectionUser.createConnectionUser gives the signed-in user "1": the profile it keeps, the
 * status, the link id and the guide, and the cases where it returns null. The profiles are
 * instance fields, so a new pair is made for each test and changes to ann stay within one test.
 */
package com.sydato.android.app.activity.attendees.connectionuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sydato.android.app.activity.attendees.connection.ConnectionGuide;
import com.sydato.android.app.activity.attendees.connection.UserProfile;
import com.sydato.android.app.activity.attendees.connection.invitation.Invitation;
import com.sydato.android.app.activity.attendees.connection.userconnection.UserConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A connection or request seen by the signed-in user "1": the other side's profile with the
 * status of the link.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionUserTest {

    /**
     * Both ids are "1", matching the two signed-in ids passed to createConnectionUser in every
     * case.
     */
    private final UserProfile me = profile("1", "Ada");
    private final UserProfile ann = profile("2", "Ann");

    @Test
    public void requestIsInboundFromTheInviterAndOutboundToTheInvitee() {
        ConnectionUser received = ConnectionUser.createConnectionUser("1", "1", invitation(ann, me));
        // Ann invited Ada, so the status is inbound, the connection id is the invitation id i7 and
        // the guide id is 9.
        assertEquals("Ann inbound i7 9", received.getFirstName() + " " + received.getStatus() + " "
                + received.getConnectionId() + " " + received.getConnectionGuide().id);

        ConnectionUser sent = ConnectionUser.createConnectionUser("1", "1", invitation(me, ann));
        // When Ada sent the invitation the status is outbound, and the name is still Ann's,
        // because the other side is what gets reported.
        assertEquals("Ann outbound", sent.getFirstName() + " " + sent.getStatus());
    }

    @Test
    public void connectionIsTheOtherUserActiveWhicheverSideTheyAreOn() {
        // The connection id c3 and Ann's name come out the same whichever of user1 and user2 she
        // is.
        assertEquals("Ann active c3", describe(ConnectionUser.createConnectionUser("1", "1", connection(me, ann))));
        assertEquals("Ann active c3", describe(ConnectionUser.createConnectionUser("1", "1", connection(ann, me))));
    }

    @Test
    public void noUserWithoutBothIdsTheGuideOrASignedInUser() {
        UserConnection noGuide = connection(me, ann);
        // A null guide gives null, as do null signed-in ids. So does an invitation whose inviter
        // lacks idLegacy.
        noGuide.guide = null;
        assertNull(ConnectionUser.createConnectionUser("1", "1", noGuide));
        assertNull(ConnectionUser.createConnectionUser(null, null, connection(me, ann)));
        ann.idLegacy = null;
        assertNull(ConnectionUser.createConnectionUser("1", "1", invitation(ann, me)));
    }

    private static String describe(ConnectionUser user) {
        return user.getFirstName() + " " + user.getStatus() + " " + user.getConnectionId();
    }

    private static UserProfile profile(String id, String firstName) {
        UserProfile profile = new UserProfile();
        profile.id = id;
        profile.idLegacy = id;
        profile.firstName = firstName;
        return profile;
    }

    private static ConnectionGuide guide() {
        ConnectionGuide guide = new ConnectionGuide();
        guide.id = "9";
        return guide;
    }

    private static Invitation invitation(UserProfile inviter, UserProfile invitee) {
        Invitation invitation = new Invitation();
        invitation.id = "i7";
        invitation.inviter = inviter;
        invitation.invitee = invitee;
        invitation.guide = guide();
        return invitation;
    }

    private static UserConnection connection(UserProfile user1, UserProfile user2) {
        UserConnection connection = new UserConnection();
        connection.id = "c3";
        connection.user1 = user1;
        connection.user2 = user2;
        connection.guide = guide();
        return connection;
    }
}
