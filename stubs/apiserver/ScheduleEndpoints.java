// Stand-in part: the schedule endpoints of the API server stand-in (ApiServer), called through
// network/AccountApi and util/ScheduleUtil: the seats of limited sessions, which of the user's
// connections attend each session, and My Schedule's sync, where seats are given out.
//     GET /ua/v2/schedule_connections/?guide=<id> (signed in) answers {"objects": [{"id",
//         "max_capacity", "registered_users", "waitlist", "connections": [user ids]}]}: the guide's
//         limited sessions and the sessions its connections have in My Schedule;
//     GET /ua/v2/limited_event/{event_id}/ answers one such object (without connections);
//     POST /ua/v1/myschedule/ (signed in) takes {"data": [items]} and GET /ua/v1/myschedule/?since=n
//         answers {"data": [items changed after n], "server_time": m}, items as the app's
//         MyScheduleItemSerializer writes them ("event_id", "guide_id", "prior", "edited", "hidden",
//         "product_identifier", "status").
// An item's status follows the app's EventRegistration: 0 none, 1 registered, 2 waitlisted,
// 3 asking for a seat, 4 giving it back. A sent 3 gets a seat while there are seats, else a
// waitlist place when the session has a waitlist, else 0; a sent 4 gives the seat back (the first
// on the waitlist gets it) and becomes 0. The answer is stamped as edited later than the app's
// edit, so that the app takes it when it syncs down.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import apiserver.ApiServer.Call;

import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.route;

final class ScheduleEndpoints {

    private ScheduleEndpoints() {
    }

    static void register() {
        route("GET", "/ua/v2/schedule_connections/", ScheduleEndpoints::connections);
        route("GET", "/ua/v2/limited_event/{event_id}/", call -> {
            ApiData.Session session = call.data().findSession(Long.parseLong(call.param("event_id")));
            return session == null ? null : session.json(null);
        });
        route("POST", "/ua/v1/myschedule/", ScheduleEndpoints::syncUp);
        route("GET", "/ua/v1/myschedule/", ScheduleEndpoints::syncDown);
    }

    private static Object connections(Call call) {
        ApiData data = call.data();
        ApiData.User user = call.user();
        int guideId = Integer.parseInt(call.required("guide"));
        Set<Long> eventIds = new LinkedHashSet<>();
        for (ApiData.Session session : data.scheduleSessions()) {
            if (session.guideId == guideId) {
                eventIds.add(session.id);
            }
        }
        for (Integer connection : user.connections) {
            for (ApiData.ScheduleItem item : data.mySchedule(connection).values()) {
                if (item.attends(guideId)) {
                    eventIds.add(item.eventId());
                }
            }
        }
        List<JsonObject> objects = new ArrayList<>();
        for (Long eventId : eventIds) {
            List<JsonElement> attending = new ArrayList<>();
            for (Integer connection : user.connections) {
                ApiData.ScheduleItem item = data.mySchedule(connection).get(eventId);
                if (item != null && item.attends(guideId)) {
                    attending.add(new JsonPrimitive(String.valueOf(connection)));
                }
            }
            ApiData.Session session = data.findSession(eventId);
            objects.add(session != null ? session.json(attending)
                    : obj("id", eventId, "max_capacity", 0, "registered_users", 0, "waitlist", false,
                            "connections", attending));
        }
        return obj("objects", objects);
    }

    private static Object syncUp(Call call) {
        ApiData data = call.data();
        ApiData.User user = call.user();
        for (JsonElement element : call.json().getAsJsonArray("data")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            ApiData.Session session = data.findSession(item.get("event_id").getAsLong());
            int status = item.has("status") ? item.get("status").getAsInt() : 0;
            if (session != null && (status == 3 || status == 4)) {
                item.addProperty("status", status == 3 ? session.register(data, user.id) : session.release(data, user.id));
                item.addProperty("edited", (item.has("edited") ? item.get("edited").getAsLong() : 0) + 1);
            }
            data.putScheduleItem(user.id, item);
        }
        return obj("status", "ok");
    }

    private static Object syncDown(Call call) {
        ApiData data = call.data();
        String since = call.param("since");
        long after = since == null || since.isEmpty() ? 0 : Long.parseLong(since);
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<Long, ApiData.ScheduleItem> entry : data.mySchedule(call.user().id).entrySet()) {
            if (entry.getValue().version > after) {
                items.add(entry.getValue().json);
            }
        }
        return obj("data", items, "server_time", data.scheduleVersion());
    }
}
