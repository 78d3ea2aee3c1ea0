// Stand-in part: the data that the API server stand-in (ApiServer) holds in memory in place of the
// real service's database: users with their linked provider accounts, sessions, guides and
// stored media, with a small seed. The JSON shapes written here are the ones the app parses
// (parsing/UserProfileDeserializer, ProviderAccountDeserializer, rest/model/User, UserAccount).
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static apiserver.ApiServer.obj;

public final class ApiData {

    public final List<User> users = new ArrayList<>();
    public final Map<String, User> sessions = new HashMap<>();
    public final List<Guide> guides = new ArrayList<>();
    public final AttendeeData attendees = new AttendeeData();
    /**
     * What each social network tells of its accounts (by "network:account"), as the network's
     * own API would answer the real service.
     */
    public final Map<String, ProviderPerson> providerPeople = new HashMap<>();
    /**
     * Push tokens and the ids of the guides whose pushes go to each (PushEndpoints).
     */
    public final Map<String, List<Integer>> pushSubscriptions = new HashMap<>();
    /**
     * The photos of the guides' albums, uploads included (PhotoEndpoints).
     */
    public final List<PhotoEndpoints.Photo> photos = new ArrayList<>();
    final Map<String, ApiServer.Media> media = new HashMap<>();
    private final List<Session> scheduleSessions = new ArrayList<>();
    private final Map<Integer, Map<Long, ScheduleItem>> mySchedules = new HashMap<>();
    private long scheduleVersion;
    public final FeedData feed = new FeedData();
    private int nextId = 1;
    /**
     * New-kind user ids are numbered apart from the legacy ones, as the two come from different
     * services: no user's new id is anyone's legacy id.
     */
    private int nextNewId = 1001;
    private final Map<String, Long> tableIds = new HashMap<>();

    /**
     * The seed: two users who sign in with email and password ("password1"), three guides in
     * categories 1 and 2, one LinkedIn account, cy.tanaka, that no user has linked yet, and the
     * audio of a tour's track 1 (tour-1-1.mp3, tour-1-2.mp3: media 1 and 2, as a guide's tour
     * names its media files), 16 KB of silence each. The second guide's menu ends with that tour
     * (two stops, one track). The first guide has a feed (FeedData.seed) and, in its folder, maps:
     * a hall plan (an image with Main Hall's region) and a Google map with a KML route.
     */
    static ApiData seed() {
        ApiData data = new ApiData();
        data.addUser("email", "ada@example.com", "password1", "Ada", "Moreau");
        data.addUser("email", "ben@example.com", "password1", "Ben", "Okafor");
        data.addGuide("harbor-summit", "Harbor Tech Summit", 1, "Two days of talks on the waterfront.",
                "Harbor Convention Center", "Boston", "MA", "2026-05-12T09:00:00", "2026-05-13T18:00:00", 0x2e7d32);
        data.addGuide("river-fest", "Riverside Music Festival", 2, "Three stages by the river.",
                "Riverside Park", "Austin", "TX", "2026-07-03T12:00:00", "2026-07-05T23:00:00", 0x1565c0);
        data.addGuide("harbor-expo", "Harbor Boat Expo", 1, "Boats, gear and demos.",
                "Pier 4 Hall", "Portland", "ME", "2026-09-20T10:00:00", null, 0xc62828);
        data.providerPeople.put("linkedin:cy.tanaka", new ProviderPerson("Cy", "Tanaka", "/media/person-cy.png"));
        data.media.put("person-cy.png", new ApiServer.Media("image/png", png(0x6a1b9a)));
        data.media.put("tour-1-1.mp3", new ApiServer.Media("audio/mpeg", new byte[16384]));
        data.media.put("tour-1-2.mp3", new ApiServer.Media("audio/mpeg", new byte[16384]));
        Guide fest = data.guides.get(1);
        fest.rows.get("guidebook_menu_item").add(obj("id", 9, "guideId", fest.id, "parentId", "", "name", "Audio tour",
                "purpose", "Tour", "url", "sydato://tour?id=1", "rank", 7));
        fest.rows.put("guidebook_tour", Arrays.asList(obj("id", 1, "guideId", fest.id)));
        fest.rows.put("guidebook_tour_stop", Arrays.asList(obj("id", 1, "tourId", 1, "rank", 1),
                obj("id", 2, "tourId", 1, "rank", 2)));
        fest.rows.put("guidebook_tour_media_track", Arrays.asList(obj("id", 1, "tourId", 1, "title", "Stages",
                "description", "A walk past the three stages", "image", "track-1.png")));
        fest.rows.put("guidebook_tour_media", Arrays.asList(obj("id", 1, "trackId", 1, "tourStopId", 1,
                "playsEnroute", true), obj("id", 2, "trackId", 1, "tourStopId", 2, "playsEnroute", true)));
        fest.files.put("track-1.png", png(0x00838f));
        Guide summit = data.guides.get(0);
        summit.rows.get("guidebook_menu_item").add(obj("id", 10, "guideId", summit.id, "parentId", 4, "name", "Map",
                "purpose", "Map", "url", "sydato://maps", "rank", 4));
        summit.rows.put("guidebook_map", Arrays.asList(
                obj("id", 1, "mapType", "Image", "rank", 1, "name", "Hall plan", "image", "map-1.png"),
                obj("id", 2, "mapType", "gmaps", "rank", 2, "name", "Harbor walk", "kml", "route.kml")));
        summit.rows.put("guidebook_region", Arrays.asList(obj("id", 1, "mapId", 1, "locationId", 1,
                "x", 8, "y", 8, "width", 32, "height", 24)));
        summit.files.put("map-1.png", png(0xcfd8dc));
        summit.files.put("route.kml", ("<kml><Document><Style><LineStyle><color>ff2e7d32</color><width>4</width></LineStyle>"
                + "</Style><Placemark><LineString><coordinates>-71.0420,42.3480,0 -71.0380,42.3510,0 -71.0330,42.3530,0"
                + "</coordinates></LineString></Placemark></Document></kml>").getBytes(StandardCharsets.UTF_8));
        FeedData.seed(data);
        PhotoEndpoints.seed(data);
        return data;
    }

    /**
     * Adds a user with one account that signs in by email and password under the given provider
     * name.
     */
    public synchronized User addUser(String provider, String email, String password, String firstName,
            String lastName) {
        User user = addUser(firstName, lastName);
        user.email = email;
        addAccount(user, provider, email.toLowerCase(), email, password);
        return user;
    }

    User addUser(String firstName, String lastName) {
        User user = new User(nextId++, nextNewId++, firstName, lastName);
        users.add(user);
        return user;
    }

    /**
     * The user with this id of either kind: the app sends the id that it holds, the legacy one of
     * an attendee from the attendee list, the new one of a feed author or a connection.
     */
    User findUser(String id) {
        for (User user : users) {
            if (String.valueOf(user.id).equals(id) || String.valueOf(user.newId).equals(id)) {
                return user;
            }
        }
        return null;
    }

    public synchronized Guide addGuide(String productIdentifier, String name, int categoryId,
            String description, String venue, String city, String state, String start, String end,
            int iconColor) {
        Guide guide = new Guide(nextId++, productIdentifier, name);
        guide.categoryId = categoryId;
        guide.description = description;
        guide.venueName = venue;
        guide.city = city;
        guide.state = state;
        guide.start = start;
        guide.end = end;
        guide.icon = "/media/guide-" + guide.id + ".png";
        byte[] icon = png(iconColor);
        media.put("guide-" + guide.id + ".png", new ApiServer.Media("image/png", icon));
        guide.files.put("icon.png", icon);
        GuideEndpoints.seedContent(this, guide);
        guides.add(guide);
        return guide;
    }

    /**
     * The next id of a table whose rows the app keys without their guide (sessions, albums):
     * unique across guides, as a server's ids are.
     */
    synchronized long nextId(String table) {
        return tableIds.merge(table, 1L, Long::sum);
    }

    /**
     * A session of a guide with maxCapacity seats (see ScheduleEndpoints).
     */
    public synchronized Session addSession(int guideId, long eventId, int maxCapacity, boolean waitlist) {
        Session session = new Session(guideId, eventId, maxCapacity, waitlist);
        scheduleSessions.add(session);
        return session;
    }

    List<Session> scheduleSessions() {
        return scheduleSessions;
    }

    Session findSession(long eventId) {
        for (Session session : scheduleSessions) {
            if (session.id == eventId) {
                return session;
            }
        }
        return null;
    }

    /**
     * The user's My Schedule items by event id, as last synced up.
     */
    public synchronized Map<Long, ScheduleItem> mySchedule(int userId) {
        return mySchedules.computeIfAbsent(userId, id -> new HashMap<>());
    }

    public synchronized void putScheduleItem(int userId, JsonObject item) {
        mySchedule(userId).put(item.get("event_id").getAsLong(), new ScheduleItem(item, ++scheduleVersion));
    }

    long scheduleVersion() {
        return scheduleVersion;
    }

    Account addAccount(User user, String provider, String uuid, String email, String password) {
        Account account = new Account(nextId++, user, provider, uuid);
        account.name = user.firstName + " " + user.lastName;
        account.email = email;
        account.password = password;
        user.accounts.add(account);
        return account;
    }

    /**
     * The account with this provider and uuid, or null.
     */
    Account findAccount(String provider, String uuid) {
        for (User user : users) {
            for (Account account : user.accounts) {
                if (account.provider.equals(provider) && account.uuid.equals(uuid)) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * The account that signs in with this email and a password, whatever its provider name.
     */
    Account findPasswordAccount(String email) {
        for (User user : users) {
            for (Account account : user.accounts) {
                if (account.password != null && account.uuid.equals(email.toLowerCase())) {
                    return account;
                }
            }
        }
        return null;
    }

    String startSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    void deleteUser(User user) {
        users.remove(user);
        sessions.values().removeIf(user::equals);
    }

    /**
     * Stores an uploaded file and returns its media path.
     */
    String store(String name, ApiServer.Part part) {
        media.put(name, new ApiServer.Media(part.type, part.bytes));
        return "/media/" + name;
    }

    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    public static final class User {
        /**
         * The legacy user_id, by which messaging, the attendee list and the schedule's
         * connections know the user (and the stand-in keeps its data).
         */
        public final int id;
        /**
         * The id of the new kind ("id"), which the profile, posts and reports name.
         */
        public final int newId;
        public String firstName;
        public String lastName;
        public String gender = "unspecified";
        public String email;
        public String phoneNumber;
        /**
         * The ids of the users this one is connected with.
         */
        public final List<Integer> connections = new ArrayList<>();
        public String avatar;
        public String cover;
        public String company;
        public String position;
        public String website;
        public String contactEmail;
        public final List<Account> accounts = new ArrayList<>();
        /**
         * The ids of the user's to-do lists, each with the time it reached the server.
         */
        public final Map<String, Long> todoLists = new HashMap<>();

        User(int id, int newId, String firstName, String lastName) {
            this.id = id;
            this.newId = newId;
            this.firstName = firstName;
            this.lastName = lastName;
        }

        /**
         * Both ids, and the names under both spellings the app reads.
         */
        JsonObject json() {
            List<JsonObject> accountsJson = new ArrayList<>();
            for (Account account : accounts) {
                accountsJson.add(account.json());
            }
            return obj("id", String.valueOf(newId), "user_id", String.valueOf(id),
                    "first_name", firstName, "firstName", firstName,
                    "last_name", lastName, "lastName", lastName,
                    "email", email, "gender", gender, "phone_number", phoneNumber,
                    "avatar", ApiServer.mediaUrl(avatar), "cover", ApiServer.mediaUrl(cover),
                    "app_profile", obj("company", company, "position", position,
                            "contact_email", contactEmail, "website", website),
                    "accounts", accountsJson);
        }
    }

    /**
     * A provider account linked to a user; uuid is the email for accounts that sign in with a
     * password, else the provider's token.
     */
    public static final class Account {
        public final long id;
        public final User user;
        public String provider;
        public final String uuid;
        public String password;
        public String name;
        public String email;

        Account(long id, User user, String provider, String uuid) {
            this.id = id;
            this.user = user;
            this.provider = provider;
            this.uuid = uuid;
        }

        JsonObject json() {
            return obj("id", id, "user_id", String.valueOf(user.id), "uuid", uuid, "provider", provider,
                    "name", name, "email", email);
        }
    }

    public static final class ProviderPerson {
        public final String firstName;
        public final String lastName;
        public final String avatar;

        public ProviderPerson(String firstName, String lastName, String avatar) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.avatar = avatar;
        }
    }

    public static final class Guide {
        public final int id;
        public final String productIdentifier;
        public final String name;
        public int categoryId;
        public int version = 1;
        public String description;
        public String icon;
        public String venueName;
        public String city;
        public String state;
        /**
         * In the app's date format, yyyy-MM-dd'T'kk:mm:ss; end may be null.
         */
        public String start;
        public String end;
        /**
         * The guide's own data as its bundle's guide.json carries it: the rows of its menu items,
         * events, locations and sponsors by table name ("guidebook_menu_item" ...), with the
         * venue's street and the guide's time zone; seeded by GuideEndpoints.seedContent.
         */
        public final Map<String, List<JsonObject>> rows = new HashMap<>();
        /**
         * The files that the rows name (images, KML routes) by name, which the bundle carries.
         */
        public final Map<String, byte[]> files = new HashMap<>();
        public String street;
        public String timezone = "America/New_York";
        /**
         * The photo album that the guide's menu opens.
         */
        public long albumId;

        Guide(int id, String productIdentifier, String name) {
            this.id = id;
            this.productIdentifier = productIdentifier;
            this.name = name;
        }

        /**
         * A guide as a search result.
         */
        JsonObject item() {
            return obj("id", id, "product_identifier", productIdentifier, "name", name,
                    "icon", ApiServer.mediaUrl(icon), "guide_version", version,
                    "venue", obj("name", venueName, "city", city, "state", state),
                    "start", start, "end", end);
        }
    }

    /**
     * A session with limited seats: who has a seat and who waits, in order.
     */
    public static final class Session {
        public final int guideId;
        public final long id;
        public int maxCapacity;
        public boolean waitlist;
        public final List<Integer> registered = new ArrayList<>();
        public final List<Integer> waitlisted = new ArrayList<>();

        Session(int guideId, long id, int maxCapacity, boolean waitlist) {
            this.guideId = guideId;
            this.id = id;
            this.maxCapacity = maxCapacity;
            this.waitlist = waitlist;
        }

        /**
         * A seat, else a waitlist place, else none: the item status 1, 2 or 0.
         */
        int register(ApiData data, int userId) {
            if (registered.contains(userId) || registered.size() < maxCapacity && registered.add(userId)) {
                return 1;
            } else if (waitlisted.contains(userId) || waitlist && waitlisted.add(userId)) {
                return 2;
            }
            return 0;
        }

        /**
         * Gives the user's seat or place back; the first waiting user gets the seat, and their
         * item says so. Returns the status 0.
         */
        int release(ApiData data, int userId) {
            registered.remove(Integer.valueOf(userId));
            waitlisted.remove(Integer.valueOf(userId));
            if (registered.size() < maxCapacity && !waitlisted.isEmpty()) {
                int next = waitlisted.remove(0);
                registered.add(next);
                ScheduleItem item = data.mySchedule(next).get(id);
                if (item != null) {
                    JsonObject json = item.json.deepCopy();
                    json.addProperty("status", 1);
                    json.addProperty("edited", (json.has("edited") ? json.get("edited").getAsLong() : 0) + 1);
                    data.putScheduleItem(next, json);
                }
            }
            return 0;
        }

        JsonObject json(List<JsonElement> connections) {
            return obj("id", id, "max_capacity", maxCapacity, "registered_users", registered.size(),
                    "waitlist", waitlist, "connections", connections);
        }
    }

    /**
     * A synced My Schedule item and the sync version it was stored at.
     */
    public static final class ScheduleItem {
        public final JsonObject json;
        final long version;

        ScheduleItem(JsonObject json, long version) {
            this.json = json;
            this.version = version;
        }

        long eventId() {
            return json.get("event_id").getAsLong();
        }

        boolean attends(int guideId) {
            return !(json.has("hidden") && json.get("hidden").getAsBoolean())
                    && json.has("guide_id") && json.get("guide_id").getAsInt() == guideId;
        }
    }
}
