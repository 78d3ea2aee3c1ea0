/*
 * Checks LikeCache, which keeps one store per user id, and FeedCache, which keeps one per guide.
 * The tests write, overwrite, read back and delete entries, and check that the last-checked time
 * survives closing the store.
 */
package com.sydato.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sydato.android.feed.model.card.FeedCard;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.feed.model.card.SessionCard;
import com.sydato.android.rest.model.Like;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The caches' keys (one store per user or guide, one key per liked object, one per card score and
 * type) and the time of the last check that the feed's refresh rule reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void likesAreKeptPerUserAndContentType() {
        LikeCache ada = new LikeCache(context, "1");
        assertTrue(ada.write(like(7, Like.ContentType.COMMENT, true)));
        // 7's key is the start of 70's.
        assertTrue(ada.write(like(70, Like.ContentType.COMMENT, true)));
        // Object 7 again, but as a PHOTO, so it gets its own entry next to the COMMENT one.
        assertTrue(ada.write(like(7, Like.ContentType.PHOTO, false)));
        assertTrue(ada.write(like(8, Like.ContentType.PHOTO, true)));

        assertTrue(ada.isPostLiked(7));
        assertFalse(ada.isPhotoLiked(7));
        assertTrue(ada.isPhotoLiked(8));
        // The photo count is 2 because unliked entries are stored too: 7 as unliked and 8 as
        // liked.
        assertEquals(2, ada.getPhotoLikes().size());
        // A store for user "2" sees none of user "1"'s likes.
        assertFalse(new LikeCache(context, "2").isPostLiked(7));

        // An unlike is written over the like of the same object.
        ada.write(like(7, Like.ContentType.COMMENT, false));
        assertFalse(ada.isPostLiked(7));
        // The count stays at 2 (7 and 70) because the unlike replaced 7's entry instead of adding
        // one.
        assertEquals(2, ada.getPostLikes().size());
        // Deleting 7 leaves 70 in place even though 7's key is a prefix of 70's.
        assertTrue(ada.delete(like(7, Like.ContentType.COMMENT, false)));
        assertTrue(ada.isPostLiked(70));
        assertEquals(1, ada.getPostLikes().size());
    }

    @Test
    public void lastTimeCheckedIsKeptAcrossReopening() {
        LikeCache cache = new LikeCache(context, "3");
        // A store that has never been checked reports 0.
        assertEquals(0, cache.getLastTimeChecked());
        long before = System.currentTimeMillis();
        cache.updateLastTimeChecked();
        cache.close();
        // The time is read only after this store is closed and another is opened, so it has to
        // outlive both.
        new LikeCache(context, "4").count();

        long checked = cache.getLastTimeChecked();
        assertTrue(checked >= before && checked <= System.currentTimeMillis());
        // deleteAll resets the time to 0 as well as the likes.
        assertTrue(cache.deleteAll());
        assertEquals(0, cache.getLastTimeChecked());
        assertNull(cache.getPostLike(7));
    }

    @Test
    public void feedCardsAreKeptByScoreAndTypeAndReadBackAsTheirClass() {
        FeedCache cache = new FeedCache(context, "harbor-summit");
        Post post = new Post();
        post.setCardType("comment");
        post.setScore(0.5);
        post.setText("Hi");
        SessionCard sessions = new SessionCard();
        sessions.setCardType("upcoming_session");
        sessions.setScore(0.7);
        // The cards differ in type and score, 0.5 for the post and 0.7 for the session card.
        assertTrue(cache.write(Arrays.asList(post, sessions)));
        post.setText("Hi again");
        // Writing the post again with the same score and type replaces it, so the count stays at
        // 2.
        cache.write(post);

        cache.open();
        List<FeedCard> cards = cache.getCards();
        assertEquals(2, cards.size());
        // The 0.7 card comes back before the 0.5 one, and each returns as its own subclass.
        assertTrue(cards.get(0) instanceof SessionCard);
        assertEquals("Hi again", ((Post) cards.get(1)).getText());
        assertTrue(cache.delete(post));
        assertEquals(1, cache.count());
    }

    /**
     * Builds a Like from only the three fields the cache keys and reads.
     */
    private static Like like(long objectId, Like.ContentType type, boolean liked) {
        Like like = new Like();
        like.setObjectId(objectId);
        like.setContentType(type);
        like.setLiked(liked);
        return like;
    }
}
