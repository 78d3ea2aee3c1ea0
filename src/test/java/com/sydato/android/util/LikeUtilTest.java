package com.sydato.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.Servers;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.feed.model.Photo;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.model.Like;

import apiserver.ApiServer;

import java.net.URI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A like moves the shown count by one from the cached count, never below zero, and flips the
 * photo's heart; no likes shows the plain label. A like that fails can be tried again.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeUtilTest {

    @Test
    public void countAndHeartFollowEachLike() throws Exception {
        Servers.start();
        Accounts.signIn("ada@example.com");
        Activity activity = Servers.launch(ObservableActivity.class, null);
        // Liked before, on another device: the cache says so, the album's count is not known here.
        Like liked = new Like(5, Like.ContentType.PHOTO, true);
        // Written before the heart is drawn, so the heart starts as liked while the shown count
        // has nothing to start from.
        LikeCache.getLikeCacheForCurrentUser(activity).write(liked);

        Photo photo = new Photo();
        photo.setId(5);
        photo.setAlbumId(9);
        View sender = new View(activity);
        ImageView heart = new ImageView(activity);
        TextView count = new TextView(activity);
        LikeUtil.updateHeartDrawable(heart, photo.getId());
        assertEquals(true, heart.getTag());

        // A like that can't reach the server leaves the control enabled, to be tried again. The
        // server goes once the sign-in has ended, with messaging's.
        Servers.await(LayerClientManager.getInstance(activity).getLayerClient()::isAuthenticated);
        // The port is kept so the server comes back at the address the app already uses.
        int port = URI.create(ApiServer.url()).getPort();
        ApiServer.stop();
        try {
            // With the server stopped this like fails: the heart keeps its tag and the sender is
            // enabled again.
            LikeUtil.like(sender, photo, Like.ContentType.PHOTO, heart, count);
            Servers.await(sender::isEnabled);
            assertEquals(true, heart.getTag());
        } finally {
            // Restarted in finally, so the later likes and the other tests have a server even when
            // an assertion fails.
            ApiServer.start(port);
        }

        // Unliking from an unknown count cannot go below zero, so the count shows the plain "Like"
        // label.
        LikeUtil.like(sender, photo, Like.ContentType.PHOTO, heart, count);
        Servers.await(sender::isEnabled);
        assertEquals("Like", count.getText().toString());
        assertEquals(false, heart.getTag());

        // Liking again shows one like, and the server then holds exactly that one like for photo
        // 5.
        LikeUtil.like(sender, photo, Like.ContentType.PHOTO, heart, count);
        Servers.await(sender::isEnabled);
        assertEquals("1 like", count.getText().toString());
        assertEquals(true, heart.getTag());
        assertEquals(1, ApiServer.data().feed.likeCount("photo", 5));
    }

    @After
    public void signOut() {
        Servers.destroyAll();
        SessionState.getInstance(RuntimeEnvironment.getApplication()).clearData();
        CurrentUserState.getInstance(RuntimeEnvironment.getApplication()).clearData();
    }
}
