// Stand-in part: the feed data that the API server stand-in (ApiServer) holds in memory in place of
// the real service's: the posts, admin posts and comments of each guide's feed (by product
// identifier), every user's likes, the reports and the users blocked from posting. The other
// cards are made from the rest of ApiData: check-ins, photos, sessions and My Schedules.
// The JSON shapes written here are the ones the app reads (feed/model/card/*, feed/model/Author,
// rest/model/Like).
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static apiserver.ApiServer.obj;

public final class FeedData {

    public static final String COMMENT = "comment.comment";
    public static final String MESSAGE = "messaging.message";
    public static final String PHOTO = "photo";

    /** Every post, admin post and comment by id. */
    public final Map<Integer, Posting> postings = new HashMap<>();
    public final List<Like> likes = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final Set<Integer> blockedUsers = new HashSet<>();
    private int nextId = 100;

    /**
     * The seed: an admin post and a post by the second user in the first seeded guide's feed.
     */
    static void seed(ApiData data) {
        Posting welcome = data.feed.addAdminPost("harbor-summit", "Welcome", "Doors open at 9.");
        welcome.score = 0.9;
        data.feed.addPost("harbor-summit", data.users.get(1), "See you at the keynote!");
    }

    public synchronized Posting addPost(String productIdentifier, ApiData.User author, String text) {
        Posting post = add(new Posting(nextId++, productIdentifier, "comment", author));
        post.text = text;
        return post;
    }

    public synchronized Posting addAdminPost(String productIdentifier, String title, String message) {
        Posting post = add(new Posting(nextId++, productIdentifier, "admin_post", null));
        post.title = title;
        post.message = message;
        return post;
    }

    public synchronized Posting addComment(Posting parent, ApiData.User author, String text) {
        Posting comment = new Posting(nextId++, parent.productIdentifier, null, author);
        comment.parent = parent;
        comment.text = text;
        parent.comments.add(comment);
        postings.put(comment.id, comment);
        return comment;
    }

    /**
     * The likes shown for an object: the users' likes of it that are not hidden.
     */
    public synchronized int likeCount(String contentType, long objectId) {
        int count = 0;
        for (Like like : likes) {
            if (!like.hidden && like.objectId == objectId && contentType.equals(like.contentType)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The guide's feed, highest score first: check-in, the latest three check-ins and My Schedule
     * cards (the app drops those it doesn't show), its posts and admin posts, and the cards made
     * from the guide's own data: its newest and its most liked photos, its sessions still to come,
     * those most in users' My Schedules and those with seats left, and an invitation to add
     * photos when its album takes uploads.
     */
    synchronized List<JsonObject> feed(ApiData data, ApiData.Guide guide) {
        List<JsonObject> feed = new ArrayList<>();
        feed.add(obj("card_type", "check_in", "score", 0.99, "card_hash", "check_in"));
        List<AttendeeData.Attendance> checkIns = new ArrayList<>();
        for (AttendeeData.Attendance attendance : data.attendees.attendance.getOrDefault(guide.id, new HashMap<>()).values()) {
            if (attendance.attending) {
                checkIns.add(attendance);
            }
        }
        checkIns.sort((a, b) -> Long.compare(b.modified, a.modified));
        List<JsonObject> attendances = new ArrayList<>();
        for (AttendeeData.Attendance attendance : checkIns.subList(0, Math.min(3, checkIns.size()))) {
            attendances.add(obj("guideuser", author(attendance.user), "guide", guide.id, "attending", true,
                    "last_updated", Instant.ofEpochMilli(attendance.modified).truncatedTo(ChronoUnit.SECONDS).toString()));
        }
        feed.add(obj("card_type", "latest_check_in", "score", 0.98, "card_hash", "latest_check_in:" + checkIns.size(),
                "attendances", attendances));
        feed.add(obj("card_type", "my_schedule", "score", 0.97, "card_hash", "my_schedule", "sessions", new ArrayList<>()));
        for (Posting posting : postings.values()) {
            if (posting.parent == null && posting.productIdentifier.equals(guide.productIdentifier)) {
                feed.add(posting.json(this));
            }
        }

        List<PhotoEndpoints.Photo> photos = new ArrayList<>();
        for (PhotoEndpoints.Photo photo : data.photos) {
            if (photo.guide.equals(guide.productIdentifier)) {
                photos.add(photo);
            }
        }
        photos.sort((a, b) -> Long.compare(b.uploaded, a.uploaded));
        addCard(feed, "most_recent_photo", 0.45, "photos", photoItems(photos));
        photos.removeIf(photo -> likeCount(PHOTO, photo.id) == 0);
        photos.sort((a, b) -> likeCount(PHOTO, b.id) - likeCount(PHOTO, a.id));
        addCard(feed, "most_popular_photo", 0.42, "photos", photoItems(photos));

        String now = LocalDateTime.now(ZoneId.of(guide.timezone)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        List<JsonObject> upcoming = new ArrayList<>();
        Map<Long, Integer> scheduled = new HashMap<>();
        for (JsonObject event : guide.rows.getOrDefault("guidebook_event", new ArrayList<>())) {
            if (event.get("startTime").getAsString().compareTo(now) > 0) {
                upcoming.add(event);
            }
            for (ApiData.User user : data.users) {
                ApiData.ScheduleItem item = data.mySchedule(user.id).get(event.get("id").getAsLong());
                if (item != null && item.attends(guide.id)) {
                    scheduled.merge(event.get("id").getAsLong(), 1, Integer::sum);
                }
            }
        }
        upcoming.sort((a, b) -> a.get("startTime").getAsString().compareTo(b.get("startTime").getAsString()));
        List<JsonElement> upcomingIds = new ArrayList<>();
        for (JsonObject event : upcoming) {
            upcomingIds.add(event.get("id"));
        }
        addCard(feed, "upcoming_session", 0.44, "sessions", upcomingIds);
        List<Long> popular = new ArrayList<>(scheduled.keySet());
        popular.sort((a, b) -> scheduled.get(b) - scheduled.get(a));
        addCard(feed, "most_popular_session", 0.43, "sessions", ids(popular));
        List<Long> limited = new ArrayList<>();
        for (ApiData.Session session : data.scheduleSessions()) {
            if (session.guideId == guide.id && session.registered.size() < session.maxCapacity) {
                limited.add(session.id);
            }
        }
        addCard(feed, "limited_space_session", 0.41, "sessions", ids(limited));

        for (JsonObject item : guide.rows.getOrDefault("guidebook_menu_item", new ArrayList<>())) {
            String url = item.has("url") ? item.get("url").getAsString() : "";
            if (url.startsWith("sydato://album") && url.contains("upload=true")) {
                feed.add(obj("card_type", "join_the_fun", "score", 0.3, "card_hash", "join_the_fun"));
                break;
            }
        }
        feed.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
        return feed;
    }

    /**
     * A card of the first three items, when there are any.
     */
    private static void addCard(List<JsonObject> feed, String type, double score, String key, List<JsonElement> items) {
        if (!items.isEmpty()) {
            List<JsonElement> shown = items.subList(0, Math.min(3, items.size()));
            feed.add(obj("card_type", type, "score", score, "card_hash", type + ":" + shown, key, shown));
        }
    }

    private List<JsonElement> photoItems(List<PhotoEndpoints.Photo> photos) {
        List<JsonElement> items = new ArrayList<>();
        for (PhotoEndpoints.Photo photo : photos) {
            items.add(photo.feedJson(this));
        }
        return items;
    }

    private static List<JsonElement> ids(List<Long> ids) {
        List<JsonElement> items = new ArrayList<>();
        for (Long id : ids) {
            items.add(new JsonPrimitive(id));
        }
        return items;
    }

    private Posting add(Posting posting) {
        // Newer posts score higher, below the check-in cards: 0.5, 0.501, 0.502...
        posting.score = Math.min(0.5 + (posting.id - 100) / 1000.0, 0.96);
        postings.put(posting.id, posting);
        return posting;
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static JsonObject author(ApiData.User user) {
        return obj("id", String.valueOf(user.newId), "guideuser_userId", String.valueOf(user.id),
                "first_name", user.firstName, "last_name", user.lastName,
                "avatar", ApiServer.mediaUrl(user.avatar),
                "app_profile", obj("company", user.company, "position", user.position,
                        "contact_email", user.contactEmail, "website", user.website));
    }

    /**
     * A user's post (card type "comment"), an admin post ("admin_post", no author) or a comment on
     * either (no card type, a parent).
     */
    public static final class Posting {
        public final int id;
        public final String productIdentifier;
        public final String cardType;
        public final ApiData.User author;
        public final String createdAt = now();
        public final String uuid = UUID.randomUUID().toString();
        public final List<Posting> comments = new ArrayList<>();
        public Posting parent;
        public double score;
        public String text;
        public String title;
        public String message;

        Posting(int id, String productIdentifier, String cardType, ApiData.User author) {
            this.id = id;
            this.productIdentifier = productIdentifier;
            this.cardType = cardType;
            this.author = author;
        }

        /** The content type that likes of this posting name. */
        String contentType() {
            return "admin_post".equals(cardType) ? MESSAGE : COMMENT;
        }

        JsonObject json(FeedData data) {
            List<JsonObject> subComments = new ArrayList<>();
            for (Posting comment : comments) {
                subComments.add(comment.json(data));
            }
            int likeCount = data.likeCount(contentType(), id);
            JsonObject json = obj("id", id, "content_type", contentType(), "like_count", likeCount,
                    "sub_comments", subComments);
            if (cardType != null) {
                json = merge(json, obj("card_type", cardType, "score", score,
                        "card_hash", cardType + ":" + id + ":" + likeCount + ":" + comments.size()));
            }
            if (author != null) {
                json = merge(json, obj("author", author(author), "text", text, "created_at", createdAt));
            }
            if (parent != null) {
                json = merge(json, obj("object_id", parent.id, "uuid", uuid, "last_updated", createdAt));
            }
            if ("admin_post".equals(cardType)) {
                json = merge(json, obj("title", title, "message", message, "scheduled_send_time", createdAt));
            }
            return json;
        }

        private static JsonObject merge(JsonObject into, JsonObject more) {
            for (String key : more.keySet()) {
                into.add(key, more.get(key));
            }
            return into;
        }
    }

    /**
     * One user's like of one object; an unlike keeps it, hidden.
     */
    public static final class Like {
        public final long id;
        public final int userId;
        public final String contentType;
        public final long objectId;
        public boolean hidden;
        public long edited;

        Like(long id, int userId, String contentType, long objectId) {
            this.id = id;
            this.userId = userId;
            this.contentType = contentType;
            this.objectId = objectId;
        }

        JsonObject json() {
            return obj("id", id, "object_id", objectId, "content_type_name", contentType, "edited", edited,
                    "hidden", hidden);
        }
    }

    public static final class Report {
        public final int postingId;
        public final String userId;
        public final String reason;

        Report(int postingId, String userId, String reason) {
            this.postingId = postingId;
            this.userId = userId;
            this.reason = reason;
        }
    }

    synchronized Like like(int userId, String contentType, long objectId) {
        for (Like like : likes) {
            if (like.userId == userId && like.objectId == objectId && like.contentType.equals(contentType)) {
                return like;
            }
        }
        Like like = new Like(nextId++, userId, contentType, objectId);
        likes.add(like);
        return like;
    }
}
