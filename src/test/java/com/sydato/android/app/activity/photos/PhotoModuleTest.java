/*
 * Exercises the photo module of a downloaded guide against the local API server: the album grid,
 * the gallery's likes, report, share and download, uploading, and how often the album is fetched
 * again. Before each test the guide is started and downloaded, a user signs in, and the guide's
 * container screen is opened from its download details. After each test every screen is destroyed
 * and session and user state cleared, so the next sign-in starts fresh. The album is reached
 * through the container's menu, while the gallery is started directly at a photo of album 1.
 * Asynchronous loads are waited for with Servers.await, except in the cache test, which needs a
 * real delay to show that nothing was fetched.
 */
package com.sydato.android.app.activity.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.ChooserActivity;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.container.DrawerView;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.feed.model.card.Photos;
import com.sydato.android.feed.ui.FeedItemAdapter;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;

import apiserver.ApiData;
import apiserver.ApiServer;
import apiserver.PhotoEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The photo module of a downloaded guide: the album's grid, and the gallery with its likes,
 * report, share and download.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoModuleTest {

    /**
     * Set in open() and used by the helpers and by end(), which needs the container as its
     * context.
     */
    private ApiData.Guide summit;
    private ContainerActivity container;

    @Before
    public void open() throws Exception {
        summit = GuideTests.start();
        GuideTests.download(summit);
        Accounts.signIn("ada@example.com");
        DownloadDetailsActivity details = GuideTests.details("harbor tech");
        details.findViewById(R.id.open).performClick();
        // The container is the screen the Open button on the download details starts.
        container = Servers.next(details, ContainerActivity.class);
    }

    @After
    public void end() {
        Servers.destroyAll();
        SessionState.getInstance(container).clearData();
        CurrentUserState.getInstance(container).clearData();
    }

    private ListView openAlbum() throws Exception {
        // "Photos" only appears in the menu once "Explore" is expanded, hence the wait before
        // reopenAlbum taps it.
        View menu = container.findViewById(R.id.scroll_view);
        GuideTests.row(menu, "Explore").performClick();
        Servers.await(() -> GuideTests.row(menu, "Photos") != null);
        return reopenAlbum();
    }

    private ListView reopenAlbum() throws Exception {
        GuideTests.row(container.findViewById(R.id.scroll_view), "Photos").performClick();
        // The album's list view exists only after the tap is handled, so the helper waits for it.
        Servers.await(() -> container.findViewById(R.id.albumComponent) != null);
        return (ListView) container.findViewById(R.id.albumComponent);
    }

    @Test
    public void albumGridShowsThePhotosAndOpensOne() throws Exception {
        final ListView grid = openAlbum();
        // The seeded album fills one grid row, since rows hold three photos each.
        Servers.await(() -> grid.getAdapter().getCount() == 1);
        ArrayList<View> titles = new ArrayList<>();
        // Only the shown views count, so the single match is the action bar's title and not a menu
        // row or hidden view.
        container.getWindow().getDecorView().findViewsWithText(titles, "Photos", View.FIND_VIEWS_WITH_TEXT);
        titles.removeIf(title -> !title.isShown());
        assertEquals(1, titles.size()); // the action bar's title, once
        ViewGroup row = (ViewGroup) grid.getAdapter().getView(0, null, grid);
        ArrayList<View> cells = new ArrayList<>();
        row.findViewsWithText(cells, "Like", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(3, cells.size());
        ((View) cells.get(0).getParent().getParent()).performClick();
        Intent gallery = Servers.started(container, GalleryActivity.class);
        assertEquals(1, gallery.getLongExtra("photoId", 0));
        assertEquals(1, gallery.getLongExtra("albumId", 0));
    }

    private GalleryActivity gallery(int photoId) throws Exception {
        // Album 1 of the started guide; the wait needs all three pages in the adapter and at least
        // one page view laid out before the footers can be searched.
        GalleryActivity.start(photoId, 1, summit.id, container);
        GalleryActivity gallery = Servers.next(container, GalleryActivity.class);
        final ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        Servers.await(() -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
        return gallery;
    }

    private static View page(GalleryActivity gallery) {
        // the footer of the page whose caption is shown
        return GuideTests.row(gallery.findViewById(R.id.pager), "Harbor at dusk");
    }

    @Test
    public void galleryShowsCaptionUploaderLikesAndTime() throws Exception {
        // Photo 3 has no likes yet, so the count shows "Like" rather than a number.
        GalleryActivity gallery = gallery(3);
        View footer = page(gallery);
        assertEquals("Ada Moreau", ((TextView) footer.findViewById(R.id.username)).getText().toString());
        assertEquals("Like", ((TextView) footer.findViewById(R.id.likeCount)).getText().toString());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.timestamp).getVisibility());
    }

    @Test
    public void photoIsLikedKeepsItsCountWhenTheAlbumIsFetchedAgainAndIsUnliked() throws Exception {
        GalleryActivity gallery = gallery(3);
        final TextView count = (TextView) page(gallery).findViewById(R.id.likeCount);
        final View heart = page(gallery).findViewById(R.id.like);
        // The wait needs the heart enabled again and the text updated, which shows the like round
        // trip finished; the server then counts one like on photo 3.
        heart.performClick();
        Servers.await(() -> heart.isEnabled() && "1 like".equals(count.getText().toString()));
        assertEquals(1, ApiServer.data().feed.likeCount("photo", 3));

        // Records the album cache's last check time so the refresh below can be shown to have
        // fetched again.
        final AlbumPhotoCache cache = new AlbumPhotoCache(container, summit.albumId);
        final ListView grid = openAlbum();
        Servers.await(() -> grid.getAdapter().getCount() == 1);
        final long checked = cache.getLastTimeChecked();
        shadowOf(container).clickMenuItem(R.id.refresh);
        // Once the check time has advanced, the like count read back from the cache is still 1, so
        // a fresh fetch keeps the like.
        Servers.await(() -> cache.getLastTimeChecked() > checked);
        assertEquals(1, (int) cache.getPhoto(3).getLikeCount());
        cache.close();

        // A second tap unlikes: the text returns to "Like" and the server count to 0.
        heart.performClick();
        Servers.await(() -> heart.isEnabled() && "Like".equals(count.getText().toString()));
        assertEquals(0, ApiServer.data().feed.likeCount("photo", 3));
    }

    @Test
    public void photoIsReported() throws Exception {
        GalleryActivity gallery = gallery(3);
        shadowOf(gallery).clickMenuItem(R.id.report_photo);
        // Confirming the report dialog sends it; the server's photo at index 2 is the third seeded
        // photo, the one shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Servers.await(() -> ApiServer.data().photos.get(2).reports == 1);
    }

    @Test
    public void photoIsSharedAndDownloaded() throws Exception {
        GalleryActivity gallery = gallery(3);
        page(gallery).findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();
        // The share opens a chooser whose wrapped intent carries text with the guide id, album 1
        // and photo 3 in its path; the text is the failure message so a mismatch shows it.
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/guide/" + summit.id + "/album/1/photo/3/"));

        // The loading view two levels above the footer must be gone, meaning the image has loaded,
        // before the download button is tapped.
        final View loading = ((View) page(gallery).getParent().getParent()).findViewById(R.id.loadingGalleryPhoto);
        Servers.await(() -> loading.getVisibility() == View.GONE);
        page(gallery).findViewById(R.id.downloadButton).performClick();
        // Downloading writes the photo under the external storage's Photos folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Photos/photo-seed-3.png").exists());
    }

    @Test
    public void photoPickedInTheAlbumIsUploadedAndShown() throws Exception {
        final ListView grid = openAlbum();
        Servers.await(() -> grid.getAdapter().getCount() == 1);
        // Upload asks for a photo through the chooser for a result; a 40x30 PNG written to the
        // cache dir is returned as that result.
        shadowOf(container).clickMenuItem(R.id.upload);
        Intent chooser = shadowOf(container).getNextStartedActivityForResult().intent;
        assertEquals(ChooserActivity.class.getName(), chooser.getComponent().getClassName());
        File picked = BitmapUtil.saveBitmapToPngFile(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                new File(container.getCacheDir(), "picked.png"));
        shadowOf(container).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        AddPhotoActivity add = Servers.next(container, AddPhotoActivity.class);
        ((EditText) add.findViewById(R.id.addPhotoCaption)).setText("From the pier");
        // Uploading with a caption adds a fourth photo, so the grid goes from one row to two.
        shadowOf(add).clickMenuItem(R.id.addPhotoUpload);
        // four photos: a row of three and a row of one
        Servers.await(() -> grid.getAdapter().getCount() == 2);
        // The upload is the fourth server photo, in album 1, by the first seeded user.
        PhotoEndpoints.Photo uploaded = ApiServer.data().photos.get(3);
        assertEquals("From the pier", uploaded.caption);
        assertEquals(1, uploaded.album);
        assertEquals(ApiServer.data().users.get(0), uploaded.user);

        // The guide's feed shows it first on its photo card
        ((DrawerView) container.findViewById(R.id.drawer)).openDrawer(Gravity.START);
        container.onBackPressed();
        // The feed loads asynchronously, so the test waits until a photo card is present.
        GuideTests.row(container.findViewById(R.id.scroll_view), "Feed").performClick();
        Servers.await(() -> photoCard() != null);
        // The card lists the new photo first.
        assertEquals(uploaded.id, photoCard().getPhotos().get(0).getId());
    }

    /**
     * The photo card of the feed shown, or null.
     */
    private Photos photoCard() {
        // While the feed view doesn't exist yet, the null check ends the loop and null is
        // returned, which lets Servers.await keep polling.
        RecyclerView feed = (RecyclerView) container.findViewById(R.id.feed_recycler_view);
        for (int i = 0; feed != null && i < feed.getAdapter().getItemCount(); i++) {
            if (((FeedItemAdapter) feed.getAdapter()).getItem(i) instanceof Photos) {
                return (Photos) ((FeedItemAdapter) feed.getAdapter()).getItem(i);
            }
        }
        return null;
    }

    @Test
    public void albumIsFetchedAgainOnlyAfterAMinute() throws Exception {
        // The server caption is changed after the album has loaded once, so a fetch would show up
        // in the cache.
        final ListView grid = openAlbum();
        Servers.await(() -> grid.getAdapter().getCount() == 1);
        ApiServer.data().photos.get(0).caption = "Changed";
        final AlbumPhotoCache cache = new AlbumPhotoCache(container, 1);

        // Reopening within the minute must not fetch: after 500 ms and an idle looper, the cache
        // still holds the old caption.
        reopenAlbum();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Opening keynote", cache.getPhoto(1).getCaption());

        // Moving the last check to exactly 60000 ms ago makes the next reopen fetch, and the
        // changed caption reaches the cache.
        cache.writeMetadata("last_update_check_ms", System.currentTimeMillis() - 60000);
        cache.close();
        reopenAlbum();
        Servers.await(() -> "Changed".equals(cache.getPhoto(1).getCaption()));
    }
}
