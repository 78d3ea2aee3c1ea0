// Stand-in part: the feed and like endpoints of the API server stand-in (ApiServer), called through
// rest/api/FeedApi and LikeApi, over the state in FeedData:
//     GET    /api/feed/{product_identifier}/     {"cards": [card...]}, highest score first (FeedData.feed)
//     POST   /api/comments/                      a post ("core.guide"), or a comment on a post
//            ("comment.comment") or an admin post ("messaging.message"); body {content_type,
//            product_identifier, object_id, text, author}; answers the new post or comment.
//            Signed in only (401); a blocked user or a text that is empty or over 255 characters
//            gets 400; an unknown post to comment on 404.
//     POST   /api/comments/{id}/report/          X-GB-UID header, body {reason}; answers {}
//     DELETE /api/comments/{id}/                 the author only (else 403); answers {}
//     PATCH  /ua/v2/user-likes/                  body {"objects": [{object_id, content_type_name,
//            edited, hidden}]}: the signed-in user's likes, set; answers {"objects": [like...]}
//     GET    /ua/v2/user-likes/                  {"objects": [like...]}, the signed-in user's
//     GET    /ua/v2/user-likes/{id}              one of them
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;

import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.route;

final class FeedEndpoints {

    private static final int MAX_TEXT_LENGTH = 255;

    private FeedEndpoints() {
    }

    static void register() {
        route("GET", "/api/feed/{product_identifier}/", FeedEndpoints::feed);
        route("POST", "/api/comments/", FeedEndpoints::create);
        route("POST", "/api/comments/{id}/report/", FeedEndpoints::report);
        route("DELETE", "/api/comments/{id}/", FeedEndpoints::delete);
        route("PATCH", "/ua/v2/user-likes/", FeedEndpoints::like);
        route("GET", "/ua/v2/user-likes/", call -> obj("objects", likes(call, null)));
        route("GET", "/ua/v2/user-likes/{id}", call -> {
            List<JsonObject> likes = likes(call, Long.valueOf(call.param("id")));
            return likes.isEmpty() ? null : likes.get(0);
        });
    }

    private static Object feed(Call call) {
        for (ApiData.Guide guide : call.data().guides) {
            if (guide.productIdentifier.equals(call.param("product_identifier"))) {
                return obj("cards", call.data().feed.feed(call.data(), guide));
            }
        }
        return null;
    }

    private static Object create(Call call) {
        ApiData.User user = call.user();
        FeedData feed = call.data().feed;
        JsonObject body = call.json();
        String text = string(body, "text");
        if (feed.blockedUsers.contains(user.id)) {
            throw new ApiError(400, "invalid_input", "This user may not post");
        }
        if (text == null || text.trim().isEmpty() || text.length() > MAX_TEXT_LENGTH) {
            throw new ApiError(400, "invalid_input", "A text of 1 to 255 characters is required");
        }
        String contentType = string(body, "content_type");
        if ("core.guide".equals(contentType)) {
            String productIdentifier = string(body, "product_identifier");
            if (productIdentifier == null || productIdentifier.isEmpty()) {
                throw new ApiError(400, "invalid_input", "product_identifier is required");
            }
            return feed.addPost(productIdentifier, user, text).json(feed);
        }
        FeedData.Posting parent = body.has("object_id") ? feed.postings.get(body.get("object_id").getAsInt()) : null;
        if (parent == null || parent.parent != null || !parent.contentType().equals(contentType)) {
            throw new ApiError(404, "does_not_exist", "No post to comment on");
        }
        return feed.addComment(parent, user, text).json(feed);
    }

    private static Object report(Call call) {
        FeedData feed = call.data().feed;
        FeedData.Posting posting = feed.postings.get(Integer.valueOf(call.param("id")));
        if (posting == null) {
            throw new ApiError(404, "does_not_exist", "No such post");
        }
        feed.reports.add(new FeedData.Report(posting.id, call.header("X-GB-UID"), string(call.json(), "reason")));
        return new JsonObject();
    }

    private static Object delete(Call call) {
        ApiData.User user = call.user();
        FeedData feed = call.data().feed;
        FeedData.Posting posting = feed.postings.get(Integer.valueOf(call.param("id")));
        if (posting == null) {
            throw new ApiError(404, "does_not_exist", "No such post");
        }
        if (posting.author != user) {
            throw new ApiError(403, "not_authorized", "Only its author may delete a post");
        }
        feed.postings.remove(posting.id);
        for (FeedData.Posting comment : posting.comments) {
            feed.postings.remove(comment.id);
        }
        if (posting.parent != null) {
            posting.parent.comments.remove(posting);
        }
        return new JsonObject();
    }

    private static Object like(Call call) {
        ApiData.User user = call.user();
        FeedData feed = call.data().feed;
        JsonElement objects = call.json().get("objects");
        if (objects == null || !objects.isJsonArray()) {
            throw new ApiError(400, "invalid_input", "objects is required");
        }
        List<JsonObject> liked = new ArrayList<>();
        for (JsonElement element : objects.getAsJsonArray()) {
            JsonObject object = element.getAsJsonObject();
            String contentType = string(object, "content_type_name");
            if (contentType == null || !object.has("object_id")) {
                throw new ApiError(400, "invalid_input", "object_id and content_type_name are required");
            }
            FeedData.Like like = feed.like(user.id, contentType, object.get("object_id").getAsLong());
            like.hidden = object.has("hidden") && object.get("hidden").getAsBoolean();
            like.edited = object.has("edited") ? object.get("edited").getAsLong() : System.currentTimeMillis();
            liked.add(like.json());
        }
        return obj("objects", liked);
    }

    /**
     * The signed-in user's likes, or the one with the given id.
     */
    private static List<JsonObject> likes(Call call, Long id) {
        ApiData.User user = call.user();
        List<JsonObject> likes = new ArrayList<>();
        for (FeedData.Like like : call.data().feed.likes) {
            if (like.userId == user.id && (id == null || like.id == id)) {
                likes.add(like.json());
            }
        }
        return likes;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
