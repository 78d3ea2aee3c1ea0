// Stand-in part: the photo album endpoints of the API server stand-in (ApiServer), called through
// rest/api/PhotoApi:
//     GET  /service/v2/guides/{productIdentifier}/photos/?album=<id>   the album's photos, newest
//          first, as a JSON array of rest/model/AlbumPhoto (all the guide's photos without album)
//     POST /service/v2/guides/{productIdentifier}/photos/upload/       multipart: album, imgFile,
//          caption; signed in (Authorization); stores the file as media and answers the new photo
//     POST /service/v2/guides/{productIdentifier}/photos/report/{photoId}/   counts a report, {}
// Photos are kept in ApiData.photos; the seed gives the first guide's album three photos.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;

import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.route;

public final class PhotoEndpoints {

    private static final String PATH = "/service/v2/guides/{productIdentifier}/photos/";

    private PhotoEndpoints() {
    }

    static void register() {
        route("GET", PATH, PhotoEndpoints::album);
        route("POST", PATH + "upload/", PhotoEndpoints::upload);
        route("POST", PATH + "report/{photoId}/", PhotoEndpoints::report);
    }

    static void seed(ApiData data) {
        ApiData.Guide guide = data.guides.get(0);
        ApiData.User ada = data.users.get(0);
        int[] colors = {0xef6c00, 0x00838f, 0x6d4c41};
        String[] captions = {"Opening keynote", "", "Harbor at dusk"};
        for (int i = 0; i < colors.length; i++) {
            String name = "photo-seed-" + (i + 1) + ".png";
            data.media.put(name, new ApiServer.Media("image/png", ApiData.png(colors[i])));
            add(data, guide.productIdentifier, guide.albumId, captions[i], "/media/" + name, i == 1 ? null : ada,
                    1780000000000L + i * 60000L);
        }
    }

    private static synchronized Photo add(ApiData data, String guide, long album, String caption,
            String path, ApiData.User user, long uploaded) {
        Photo photo = new Photo(data.photos.size() + 1, guide, album);
        photo.caption = caption;
        photo.path = path;
        photo.user = user;
        photo.uploaded = uploaded;
        data.photos.add(photo);
        return photo;
    }

    private static Object album(Call call) {
        String guide = call.param("productIdentifier");
        String album = call.param("album");
        JsonArray photos = new JsonArray();
        for (int i = call.data().photos.size() - 1; i >= 0; i--) {
            Photo photo = call.data().photos.get(i);
            if (photo.guide.equals(guide) && (album == null || String.valueOf(photo.album).equals(album))) {
                photos.add(photo.json(call.data().feed));
            }
        }
        return photos;
    }

    private static Object upload(Call call) {
        ApiData.User user = call.user();
        ApiServer.Part file = call.parts.get("imgFile");
        if (file == null || file.bytes.length == 0) {
            throw new ApiError(400, "invalid_input", "imgFile is required");
        }
        long album;
        try {
            album = Long.parseLong(call.required("album"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "invalid_input", "album must be a number");
        }
        ApiData data = call.data();
        String path = data.store("photo-" + (data.photos.size() + 1) + "-" + file.filename, file);
        return add(data, call.param("productIdentifier"), album, call.param("caption"), path, user,
                System.currentTimeMillis()).json(data.feed);
    }

    private static Object report(Call call) {
        for (Photo photo : call.data().photos) {
            if (String.valueOf(photo.id).equals(call.param("photoId"))
                    && photo.guide.equals(call.param("productIdentifier"))) {
                photo.reports++;
                return new JsonObject();
            }
        }
        throw new ApiError(404, "does_not_exist", "No such photo");
    }

    public static final class Photo {
        public final int id;
        public final String guide;
        public final long album;
        public String caption;
        public String path;
        public ApiData.User user;
        public long uploaded;
        public int reports;

        Photo(int id, String guide, long album) {
            this.id = id;
            this.guide = guide;
            this.album = album;
        }

        /**
         * The photo as a feed card shows it (feed/model/Photo).
         */
        JsonObject feedJson(FeedData feed) {
            String url = ApiServer.mediaUrl(path);
            return obj("id", id, "album", album, "image", obj("small", url, "medium", url, "large", url, "thumbnail", url),
                    "created_at", Instant.ofEpochMilli(uploaded).truncatedTo(ChronoUnit.SECONDS).toString(),
                    "like_count", feed.likeCount(FeedData.PHOTO, id));
        }

        /**
         * The photo with the count of the users' likes of it that the stand-in keeps.
         */
        JsonObject json(FeedData feed) {
            String url = ApiServer.mediaUrl(path);
            return obj("id", id, "url", url, "small", url, "medium", url, "large", url, "thumbnail", url,
                    "caption", caption, "like_count", feed.likeCount(FeedData.PHOTO, id), "uploaded", uploaded,
                    "username", user == null ? null : user.firstName + " " + user.lastName,
                    "user_avatar", user == null ? null : ApiServer.mediaUrl(user.avatar),
                    "user_gender", user == null ? null : user.gender);
        }
    }
}
