/*
 * Checks that AlbumPhotoFactory.createAlbumPhoto turns a feed Photo, parsed from JSON with Gson,
 * into an AlbumPhoto, and what the copy holds when the input is sparse or null.
 */
package com.sydato.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.sydato.android.feed.model.Photo;
import com.sydato.android.rest.model.AlbumPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumPhotoFactoryTest {

    private static final Gson GSON = new Gson();

    @Test
    public void copiesAFeedPhotoIntoTheAlbumShape() {
        // The feed photo has a caption map keyed by locale and a nested image object, so the copy
        // must flatten both.
        Photo photo = GSON.fromJson("{\"id\": 7, \"url\": \"u\", \"album\": 3, \"like_count\": 4,"
                + " \"username\": \"Ada\", \"user_avatar\": \"a\", \"user_gender\": \"female\", \"width\": 640,"
                + " \"height\": 480, \"caption\": {\"en-US\": \"Keynote\"},"
                + " \"image\": {\"small\": \"s\", \"medium\": \"m\", \"large\": \"l\", \"thumbnail\": \"t\"}}", Photo.class);
        // The expected copy lifts the image sizes to top-level fields, folds width and height into
        // original_dimensions, keeps only the en-US caption text and puts album into mAlbumId.
        AlbumPhoto copy = AlbumPhotoFactory.createAlbumPhoto(photo);
        // Both sides go through AlbumPhoto and toJsonTree, so the comparison is over the
        // serialized fields of two AlbumPhoto objects and ignores key order.
        assertEquals(GSON.toJsonTree(GSON.fromJson("{\"url\": \"u\", \"medium\": \"m\", \"large\": \"l\","
                + " \"small\": \"s\", \"thumbnail\": \"t\", \"original_dimensions\": {\"width\": 640, \"height\": 480},"
                + " \"caption\": \"Keynote\", \"id\": 7, \"user_avatar\": \"a\", \"like_count\": 4,"
                + " \"user_gender\": \"female\", \"username\": \"Ada\", \"mAlbumId\": 3}", AlbumPhoto.class)),
                GSON.toJsonTree(copy));
    }

    @Test
    public void missingPartsStayUnset() {
        AlbumPhoto copy = AlbumPhotoFactory.createAlbumPhoto(GSON.fromJson("{\"id\": 2}", Photo.class));
        assertEquals(2, copy.getId());
        assertNull(copy.getSmall());
        assertNull(copy.getCaption());
        // With only an id, the dimensions object still exists and holds zeros rather than being
        // null.
        assertEquals("{\"width\":0,\"height\":0}", GSON.toJson(copy.getOriginalDimensions()));
        // A null photo still gives an object; Gson leaves null fields out, so only the primitive
        // fields appear, each at its default.
        assertEquals("{\"mIsLiked\":false,\"mRowPosition\":0,\"id\":0,\"mAlbumId\":0,\"like_count\":0,\"uploaded\":0}",
                GSON.toJson(AlbumPhotoFactory.createAlbumPhoto(null)));
    }
}
