// Stand-in part: the attendee data that the API server stand-in (ApiServer) holds in memory in
// place of the real service's: who attends (has checked in to) which guide and since when, the
// connections between users and the connection requests (invitations) not yet answered. Kept in
// ApiData.attendees; AttendeeEndpoints serves it.
package apiserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AttendeeData {

    /**
     * By guide id, then user id; an attendance that ended stays, with attending false, so that a
     * sync since an earlier time learns of it.
     */
    public final Map<Integer, Map<Integer, Attendance>> attendance = new HashMap<>();
    public final List<Connection> connections = new ArrayList<>();
    public final List<Invitation> invitations = new ArrayList<>();
    private int nextId = 1;
    private long lastModified;

    /**
     * Marks the user as attending the guide (or not), as changed now.
     */
    public synchronized Attendance attend(int guideId, ApiData.User user, boolean attending) {
        Map<Integer, Attendance> guide = attendance.get(guideId);
        if (guide == null) {
            guide = new HashMap<>();
            attendance.put(guideId, guide);
        }
        Attendance entry = new Attendance(user, attending, now());
        guide.put(user.id, entry);
        return entry;
    }

    public synchronized Invitation invite(ApiData.User inviter, ApiData.User invitee, int guideId) {
        Invitation invitation = new Invitation("i" + nextId++, inviter, invitee, guideId);
        invitations.add(invitation);
        return invitation;
    }

    public synchronized Connection connect(ApiData.User user1, ApiData.User user2, int guideId) {
        Connection connection = new Connection("c" + nextId++, user1, user2, guideId);
        connections.add(connection);
        return connection;
    }

    /**
     * The request or connection with this id that the user is part of, or null.
     */
    synchronized Invitation findInvitation(String id, ApiData.User user) {
        for (Invitation invitation : invitations) {
            if (invitation.id.equals(id) && (invitation.inviter == user || invitation.invitee == user)) {
                return invitation;
            }
        }
        return null;
    }

    synchronized Connection findConnection(String id, ApiData.User user) {
        for (Connection connection : connections) {
            if (connection.id.equals(id) && (connection.user1 == user || connection.user2 == user)) {
                return connection;
            }
        }
        return null;
    }

    /**
     * Whether the two users are connected or one has asked the other.
     */
    synchronized boolean linked(ApiData.User a, ApiData.User b) {
        for (Connection connection : connections) {
            if (connection.user1 == a && connection.user2 == b || connection.user1 == b && connection.user2 == a) {
                return true;
            }
        }
        for (Invitation invitation : invitations) {
            if (invitation.inviter == a && invitation.invitee == b || invitation.inviter == b && invitation.invitee == a) {
                return true;
            }
        }
        return false;
    }

    /**
     * The server time in milliseconds, never the same twice, so a sync since one time never
     * misses a change made in the same millisecond.
     */
    synchronized long now() {
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        return lastModified;
    }

    public static final class Attendance {
        public final ApiData.User user;
        public final boolean attending;
        public final long modified;

        Attendance(ApiData.User user, boolean attending, long modified) {
            this.user = user;
            this.attending = attending;
            this.modified = modified;
        }
    }

    public static final class Connection {
        public final String id;
        public final ApiData.User user1;
        public final ApiData.User user2;
        public final int guideId;

        Connection(String id, ApiData.User user1, ApiData.User user2, int guideId) {
            this.id = id;
            this.user1 = user1;
            this.user2 = user2;
            this.guideId = guideId;
        }
    }

    public static final class Invitation {
        public final String id;
        public final ApiData.User inviter;
        public final ApiData.User invitee;
        public final int guideId;

        Invitation(String id, ApiData.User inviter, ApiData.User invitee, int guideId) {
            this.id = id;
            this.inviter = inviter;
            this.invitee = invitee;
            this.guideId = guideId;
        }
    }
}
