// Stand-in part: the guide endpoints of the API server stand-in (ApiServer), for the app's
// discovery screen (SearchResultsView through DiscoveryApi):
//     GET /service/v2/search/?q=<query>[&category=<id>]
// answers {"data": [{"id", "product_identifier", "name", "icon", "guide_version",
// "venue": {"name", "city", "state"}, "start", "end"}]}, the guides whose name, place or
// identifier holds the query (any case), only those of the category when one is given; dates are
// in the app's format yyyy-MM-dd'T'kk:mm:ss.
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import apiserver.ApiServer.Call;

import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.route;

final class GuideEndpoints {

    private GuideEndpoints() {
    }

    static void register() {
        route("GET", "/service/v2/search/", GuideEndpoints::search);
    }

    private static Object search(Call call) {
        String query = call.required("q").toLowerCase(Locale.ROOT);
        String category = call.param("category");
        List<JsonObject> items = new ArrayList<>();
        for (ApiData.Guide guide : call.data().guides) {
            String text = (guide.name + " " + guide.venueName + " " + guide.city + " " + guide.state + " "
                    + guide.productIdentifier).toLowerCase(Locale.ROOT);
            if (text.contains(query) && (category == null || category.equals(String.valueOf(guide.categoryId)))) {
                items.add(guide.item());
            }
        }
        return obj("data", items);
    }
}
