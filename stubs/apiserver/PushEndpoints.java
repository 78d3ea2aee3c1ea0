// Stand-in part: the push subscription endpoint of the API server stand-in (ApiServer), called
// through network/GcmPushSubscriptionApi:
//     POST /service/v2/push/subscription/ {"token", "platform", "guides": [guide ids]}
// replaces the guides whose pushes go to the token (ApiData.pushSubscriptions) and answers
// {"data": {"token", "guides"}}. No push is sent from here.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;

import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.route;

final class PushEndpoints {

    private PushEndpoints() {
    }

    static void register() {
        route("POST", "/service/v2/push/subscription/", PushEndpoints::subscribe);
    }

    private static Object subscribe(Call call) {
        JsonObject body = call.json();
        if (!body.has("token") || !body.has("guides")) {
            throw new ApiError(400, "invalid_input", "token and guides are required");
        }
        String token = body.get("token").getAsString();
        List<Integer> guides = new ArrayList<>();
        for (JsonElement guide : body.getAsJsonArray("guides")) {
            guides.add(guide.getAsInt());
        }
        call.data().pushSubscriptions.put(token, guides);
        return obj("data", obj("token", token, "guides", body.get("guides")));
    }
}
