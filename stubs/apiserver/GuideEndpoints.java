// Stand-in part: the guide endpoints of the API server stand-in (ApiServer), for the app's
// discovery screen (SearchResultsView through DiscoveryApi), the download details screen, the
// download (DownloadGuide) and the version check (Updater through ServiceRequest):
//     GET /service/v2/search/?q=<query>[&category=<id>]
// answers {"data": [{"id", "product_identifier", "name", "icon", "guide_version",
// "venue": {"name", "city", "state"}, "start", "end"}]}, the guides whose name, place or
// identifier holds the query (any case), only those of the category when one is given; dates are
// in the app's format yyyy-MM-dd'T'kk:mm:ss.
//     GET /service/v2/guides/<id>/
// answers {"data": {...the search result's fields, "description"}}.
//     GET /service/v2/guides/<id>/bundle/
// answers the guide's bundle, a zip: guide.json, the rows of the guide's database by table
// ({"guidebook_guide": [{"id", "name", ...}], "guidebook_menu_item": [...], ...}, the columns
// as the app's guide database names them; menu items at the top level have the empty parent
// "", and guidebook_option holds "version"), and the guide's files that those rows name in their
// icon, image and kml columns (icon.png, sponsor-<n>.png, map images and KML routes).
//     GET /service/v2/guides/<product identifier>/version/
// answers {"version": n}, the version a download gets now.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import apiserver.ApiServer.Call;

import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.route;

final class GuideEndpoints {

    /**
     * The columns of the guide's rows that name a file of its bundle.
     */
    private static final String[] FILE_COLUMNS = {"icon", "image", "kml"};

    private GuideEndpoints() {
    }

    static void register() {
        route("GET", "/service/v2/search/", GuideEndpoints::search);
        route("GET", "/service/v2/guides/{id}/", call -> {
            JsonObject details = guide(call).item();
            details.addProperty("description", guide(call).description);
            return obj("data", details);
        });
        route("GET", "/service/v2/guides/{id}/bundle/", call -> new ApiServer.Media("application/zip", bundle(guide(call))));
        route("GET", "/service/v2/guides/{productIdentifier}/version/", call -> {
            for (ApiData.Guide guide : call.data().guides) {
                if (guide.productIdentifier.equals(call.param("productIdentifier"))) {
                    return obj("version", guide.version);
                }
            }
            return null;
        });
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

    private static ApiData.Guide guide(Call call) {
        for (ApiData.Guide guide : call.data().guides) {
            if (String.valueOf(guide.id).equals(call.param("id"))) {
                return guide;
            }
        }
        throw new ApiServer.ApiError(404, "does_not_exist", "No such guide");
    }

    /**
     * A new guide's own data: a menu with a folder (links to the app's modules, its photo album,
     * notes and web pages), two sessions in one room, and sponsors. The ids of the sessions and the
     * album, which the app keys without their guide, are unique across guides.
     */
    static void seedContent(ApiData data, ApiData.Guide guide) {
        guide.street = "1 Main Street";
        String day = guide.start.substring(0, 10);
        String web = "http://guides.example/guide/" + guide.id + "/";
        long keynote = data.nextId("guidebook_event");
        long panel = data.nextId("guidebook_event");
        guide.albumId = data.nextId("album");
        guide.rows.put("guidebook_menu_item", new ArrayList<>(Arrays.asList(
                menuItem(guide, 1, "", "General Info", "General Info", web, 1),
                menuItem(guide, 2, "", "Schedule", "Schedule", "sydato://schedule", 2),
                menuItem(guide, 3, "", "Attendees", "Attendees", "sydato://attendees", 3),
                menuItem(guide, 4, "", "Explore", "Folder", null, 4),
                menuItem(guide, 5, 4, "Photos", "Photos", "sydato://album?id=" + guide.albumId + "&upload=true", 1),
                menuItem(guide, 6, 4, "Venue website", "Web", web + "venue/", 2),
                menuItem(guide, 7, "", "Feed", "Feed", "sydato://feed", 5),
                menuItem(guide, 20, "", "Messages", "Chat", "sydato://messages", 6),
                menuItem(guide, 8, 4, "My notes", "Notes", "sydato://notes", 3))));
        guide.rows.put("guidebook_event", new ArrayList<>(Arrays.asList(
                obj("id", keynote, "name", "Opening keynote", "startTime", day + " 09:00:00", "endTime", day + " 10:00:00", "rank", 1,
                        "guideId", guide.id, "addToSchedule", 1, "locations", "1"),
                obj("id", panel, "name", "Closing panel", "startTime", day + " 16:00:00", "endTime", day + " 17:00:00", "rank", 2,
                        "guideId", guide.id, "addToSchedule", 1, "locations", "1"))));
        guide.rows.put("guidebook_location", new ArrayList<>(Arrays.asList(
                obj("id", 1, "name", "Main Hall", "locationType", "room"))));
        guide.rows.put("guidebook_event_location", new ArrayList<>(Arrays.asList(
                obj("id", 1, "eventId", keynote, "locationId", 1),
                obj("id", 2, "eventId", panel, "locationId", 1))));
        guide.rows.put("guidebook_sponsor", new ArrayList<>(Arrays.asList(
                obj("id", 1, "guideId", guide.id, "image", "sponsor-1.png", "url", "http://sponsors.example/1/"),
                obj("id", 2, "guideId", guide.id, "image", "sponsor-2.png", "url", "http://sponsors.example/2/"))));
        guide.files.put("sponsor-1.png", ApiData.png(0xf9a825));
        guide.files.put("sponsor-2.png", ApiData.png(0x6a1b9a));
    }

    private static JsonObject menuItem(ApiData.Guide guide, int id, Object parentId, String name, String purpose,
            String url, int rank) {
        return obj("id", id, "guideId", guide.id, "parentId", parentId, "name", name, "purpose", purpose, "url", url,
                "rank", rank);
    }

    private static byte[] bundle(ApiData.Guide guide) throws IOException {
        JsonObject data = obj(
                "guidebook_guide", Arrays.asList(obj("id", guide.id, "name", guide.name,
                        "startDate", guide.start.substring(0, 10),
                        "endDate", guide.end == null ? null : guide.end.substring(0, 10),
                        "timezone", guide.timezone, "sharing", true, "icon", "icon.png")),
                "guidebook_venue", Arrays.asList(obj("id", 1, "guideId", guide.id, "street", guide.street,
                        "city", guide.city, "state", guide.state)),
                "guidebook_option", Arrays.asList(obj("key", "version", "value", String.valueOf(guide.version))));
        for (Map.Entry<String, List<JsonObject>> entry : guide.rows.entrySet()) {
            JsonArray rows = new JsonArray();
            entry.getValue().forEach(rows::add);
            data.add(entry.getKey(), rows);
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, "guide.json", data.toString().getBytes(StandardCharsets.UTF_8));
            Set<String> named = new TreeSet<>();
            for (String table : data.keySet()) {
                for (JsonElement row : data.getAsJsonArray(table)) {
                    for (String column : FILE_COLUMNS) {
                        JsonElement name = row.getAsJsonObject().get(column);
                        if (name != null && name.isJsonPrimitive() && guide.files.containsKey(name.getAsString())) {
                            named.add(name.getAsString());
                        }
                    }
                }
            }
            for (String name : named) {
                add(zip, name, guide.files.get(name));
            }
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }
}
