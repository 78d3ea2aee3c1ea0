// Stand-in part: the attendee endpoints of the API server stand-in (ApiServer), from ApiData's
// AttendeeData. Called through network/AccountApi (attendee list, attendance) and the attendees
// screens' UserConnectionApi and InvitationApi (authorization "GBST <gbst>"):
//     GET    /ua/v1/guide/{guide_id}/attendees/?since=<ms>  {"data": [{"uid", "attending",
//            "user": {"uid", "f", "l", "g", "status", "av", "cover", "ap": {"company", "position",
//            "contact_email", "website"}}}], "server_time": <ms>}: the attendances changed at or
//            after since; "status" is "" (connections are served apart)
//     POST   /ua/v1/attendance/{guide_id}/?attending=true|false  the signed-in user checks in (out)
//     GET    /api/user-connections/          [{"id", "user1": {user}, "user2": {user}, "guide": {"id", "name"}}]
//     DELETE /api/user-connections/{id}/     removes the connection
//     GET    /api/invitations/               [{"id", "inviter": {user}, "invitee": {user}, "guide"}],
//                                             those the user sent and those they received
//     POST   /api/invitations/               form fields invitee (a user id of either kind) and guide: sends one
//     POST   /api/invitations/{id}/accept/   the invitee accepts: the connection made
//     DELETE /api/invitations/{id}/          the inviter withdraws it, or the invitee declines
// {user} is ApiData.User's JSON. Asking oneself, or someone already connected or asked, gives
// 409 already_exists; an unknown user or id 404.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;

import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.route;

final class AttendeeEndpoints {

    private AttendeeEndpoints() {
    }

    static void register() {
        route("GET", "/ua/v1/guide/{guide_id}/attendees/", AttendeeEndpoints::attendees);
        route("POST", "/ua/v1/attendance/{guide_id}/", AttendeeEndpoints::attendance);
        route("GET", "/api/user-connections/", AttendeeEndpoints::connections);
        route("DELETE", "/api/user-connections/{id}/", AttendeeEndpoints::removeConnection);
        route("GET", "/api/invitations/", AttendeeEndpoints::invitations);
        route("POST", "/api/invitations/", AttendeeEndpoints::invite);
        route("POST", "/api/invitations/{id}/accept/", AttendeeEndpoints::accept);
        route("DELETE", "/api/invitations/{id}/", AttendeeEndpoints::cancel);
    }

    private static Object attendees(Call call) {
        AttendeeData data = call.data().attendees;
        String since = call.param("since");
        long from = since == null ? 0 : Long.parseLong(since);
        JsonArray entries = new JsonArray();
        Map<Integer, AttendeeData.Attendance> guide = data.attendance.get(Integer.parseInt(call.param("guide_id")));
        if (guide != null) {
            for (AttendeeData.Attendance attendance : guide.values()) {
                if (attendance.modified >= from) {
                    entries.add(obj("uid", String.valueOf(attendance.user.id), "attending", attendance.attending,
                            "user", attendance.attending ? attendee(attendance.user) : null));
                }
            }
        }
        return obj("data", entries, "server_time", data.now());
    }

    private static JsonObject attendee(ApiData.User user) {
        return obj("uid", String.valueOf(user.id), "f", user.firstName, "l", user.lastName, "g", user.gender,
                "status", "", "av", ApiServer.mediaUrl(user.avatar), "cover", ApiServer.mediaUrl(user.cover),
                "ap", obj("company", user.company, "position", user.position,
                        "contact_email", user.contactEmail, "website", user.website));
    }

    private static Object attendance(Call call) {
        ApiData.User user = call.user();
        call.data().attendees.attend(Integer.parseInt(call.param("guide_id")), user, !"false".equals(call.param("attending")));
        return obj("status", "ok");
    }

    private static Object connections(Call call) {
        ApiData.User user = call.user();
        JsonArray list = new JsonArray();
        for (AttendeeData.Connection connection : call.data().attendees.connections) {
            if (connection.user1 == user || connection.user2 == user) {
                list.add(connection(call, connection));
            }
        }
        return list;
    }

    private static JsonObject connection(Call call, AttendeeData.Connection connection) {
        return obj("id", connection.id, "user1", connection.user1.json(), "user2", connection.user2.json(),
                "guide", guide(call, connection.guideId));
    }

    private static Object removeConnection(Call call) {
        AttendeeData data = call.data().attendees;
        AttendeeData.Connection connection = data.findConnection(call.param("id"), call.user());
        return connection != null && data.connections.remove(connection) ? obj("status", "ok") : null;
    }

    private static Object invitations(Call call) {
        ApiData.User user = call.user();
        JsonArray list = new JsonArray();
        for (AttendeeData.Invitation invitation : call.data().attendees.invitations) {
            if (invitation.inviter == user || invitation.invitee == user) {
                list.add(invitation(call, invitation));
            }
        }
        return list;
    }

    private static JsonObject invitation(Call call, AttendeeData.Invitation invitation) {
        return obj("id", invitation.id, "inviter", invitation.inviter.json(), "invitee", invitation.invitee.json(),
                "guide", guide(call, invitation.guideId));
    }

    private static JsonObject guide(Call call, int guideId) {
        String name = null;
        for (ApiData.Guide guide : call.data().guides) {
            if (guide.id == guideId) {
                name = guide.name;
            }
        }
        return obj("id", String.valueOf(guideId), "name", name);
    }

    private static Object invite(Call call) {
        ApiData.User user = call.user();
        Map<String, String> form = form(call);
        ApiData.User invitee = call.data().findUser(form.get("invitee"));
        if (invitee == null) {
            throw new ApiError(404, "does_not_exist", "No such user");
        }
        AttendeeData data = call.data().attendees;
        if (invitee == user || data.linked(user, invitee)) {
            throw new ApiError(409, "already_exists", "Already connected or asked");
        }
        return invitation(call, data.invite(user, invitee, Integer.parseInt(form.get("guide"))));
    }

    private static Object accept(Call call) {
        ApiData.User user = call.user();
        AttendeeData data = call.data().attendees;
        AttendeeData.Invitation invitation = data.findInvitation(call.param("id"), user);
        if (invitation == null || invitation.invitee != user) {
            return null;
        }
        data.invitations.remove(invitation);
        return connection(call, data.connect(invitation.inviter, invitation.invitee, invitation.guideId));
    }

    private static Object cancel(Call call) {
        AttendeeData data = call.data().attendees;
        AttendeeData.Invitation invitation = data.findInvitation(call.param("id"), call.user());
        return invitation != null && data.invitations.remove(invitation) ? obj("status", "ok") : null;
    }

    /**
     * The fields of a form-encoded body.
     */
    private static Map<String, String> form(Call call) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(call.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
