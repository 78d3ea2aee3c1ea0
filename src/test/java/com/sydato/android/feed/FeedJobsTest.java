/*
 * Exercises a downloaded guide's feed module through ContainerActivity and checks both the rows
 * the list shows and the records held by ApiServer.data(). Before each test the guide is
 * downloaded and the session, user and attending-events state are cleared; after each test the
 * screens are destroyed and session and user state are cleared again. openFeed opens the guide on
 * its Feed item, waits for loading to end, and lays the list out tall enough that every row is
 * bound. child, text and post then read rows by adapter position. Tests that need the server to be
 * unreachable stop ApiServer and restart it on the same port in a finally block, so later tests
 * still reach it.
 */
package com.sydato.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.cache.FeedCache;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.feed.ui.UpcomingSessionsAdapterView;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiData;
import apiserver.ApiServer;
import apiserver.FeedData;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The feed module of a downloaded guide against the API stand-in: its cards, pull to refresh, writing a
 * post, a post's comments, likes, the overflow's copy, report and delete, and the cached feed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * Both fields are set in downloadGuide before each test. The application context is also used
     * by closeScreens.
     */
    private Context context;
    private ApiData.Guide summit;

    @Before
    public void downloadGuide() throws Exception {
        // The guide is fetched first and downloaded next, since the context and the menu items
        // openFeed needs come from that download.
        summit = GuideTests.start();
        GuideTests.download(summit);
        context = GuideTests.context();
        SessionState.getInstance(context).clearData();
        CurrentUserState.getInstance(context).clearData();
        CurrentUserAttendingEvents.getInstance().clearData();
    }

    @After
    public void closeScreens() {
        // closeScreens is also called partway through the cached-feed test, to close one feed
        // before another is opened.
        Servers.destroyAll();
        SessionState.getInstance(context).clearData();
        CurrentUserState.getInstance(context).clearData();
    }

    @Test
    public void feedShowsItsCards() throws Exception {
        // The second server user is marked as attending the summit, so one check-in can be
        // counted.
        ApiServer.data().attendees.attend(summit.id, ApiServer.data().users.get(1), true);
        // The guide's attendees, which the latest check-ins are matched against, are synced.
        RefreshAttendees.executing = false;
        // The attendee refresh is queued with the guide entry looked up by its product identifier.
        // The await below only ends once the executing flag reads false again.
        RefreshAttendees.queue(GuideSet.get().get(summit.productIdentifier), context, true);
        Servers.await(() -> !RefreshAttendees.executing);
        // Ben has the closing panel in My Schedule
        JsonObject panel = new JsonObject();
        // The closing panel is the second guidebook_event row, and its id is used as the event_id.
        panel.addProperty("event_id", summit.rows.get("guidebook_event").get(1).get("id").getAsLong());
        panel.addProperty("guide_id", summit.id);
        // Putting the item in the second user's schedule gives the popular sessions card data to
        // show.
        ApiServer.data().putScheduleItem(ApiServer.data().users.get(1).id, panel);

        RecyclerView list = openFeed();

        // Banner, check-in, latest check-ins, admin post, post, the album's photos, popular sessions, join the fun.
        assertEquals("[0, 4, 5, 2, 1, 6, 10, 3]", viewTypes(list).toString());
        // Positions are adapter positions, so 0 is the banner and 2 is the latest check-ins card.
        assertEquals("Harbor Tech Summit", text(list, 0, R.id.feedBannerGuideTitle));
        // The check-in count fills in after the rows first bind, so it is awaited instead of
        // asserted at once.
        Servers.await(() -> "1 attendee checked in".equals(text(list, 2, R.id.checkInCount)));
        assertEquals("Welcome", text(list, 3, R.id.adminPostTitle));
        assertEquals("See you at the keynote!", text(list, 4, R.id.postMessage));
        assertEquals("Ben Okafor", text(list, 4, R.id.postAuthorName));
        assertEquals("3 photos added", text(list, 5, R.id.feedPhotoCardText));
        assertEquals("Popular sessions", text(list, 6, R.id.sessionHeader));

        // Leaving the feed takes its session cards off the event bus.
        Servers.destroyAll();
        // After destroyAll, no subscriber should remain for UpcomingSessionsAdapterView.Refresh
        // events.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(UpcomingSessionsAdapterView.Refresh.class));
    }

    @Test
    public void pullToRefreshLoadsNewPostsOnceTheFeedIsAMinuteOld() throws Exception {
        RecyclerView list = openFeed();
        // The post is added after the feed has loaded, so only a refresh can bring it in.
        ApiServer.data().feed.addPost(summit.productIdentifier, ApiServer.data().users.get(0), "Fresh");

        // The first pull still leaves six rows, because the feed was checked less than a minute
        // ago.
        pull(list);
        assertEquals(6, list.getAdapter().getItemCount());

        FeedCache cache = new FeedCache(context, summit.productIdentifier);
        // The last check is back-dated 61000 ms, one second over a minute, so the next pull
        // fetches again.
        cache.writeMetadata("last_update_check_ms", System.currentTimeMillis() - 61000);
        pull(list);
        Servers.await(() -> list.getAdapter().getItemCount() == 7);
        // The fresh post takes position 3, above the posts that were already there.
        assertEquals("Fresh", text(list, 3, R.id.postMessage));
    }

    @Test
    public void checkInFromTheCardAgainAfterARefusal() throws Exception {
        signIn();
        RecyclerView list = openFeed();
        String prompt = context.getString(R.string.CHECK_IN_CARD_SUBTITLE_TEXT);
        // Once signed in, position 1 is the check-in card, and it starts by showing the subtitle
        // prompt.
        assertEquals(prompt, text(list, 1, R.id.checkInConnectText));

        // Refused by the server, as when the session has run out there, the card asks again.
        Map<String, ApiData.User> sessions = new HashMap<>(ApiServer.data().sessions);
        // The server's session map is copied and then emptied so that the next request is refused.
        // putAll puts it back afterwards.
        ApiServer.data().sessions.clear();
        child(list, 1).findViewById(R.id.checkInCardButton).performClick();
        // Straight after the tap, the card shows the in-process text.
        assertEquals(context.getString(R.string.CHECK_IN_IN_PROCESS), text(list, 1, R.id.checkInConnectText));
        // After the refusal the card goes back to its prompt, so the same button can be tapped
        // again.
        Servers.await(() -> prompt.equals(text(list, 1, R.id.checkInConnectText)));
        assertEquals(View.VISIBLE, child(list, 1).findViewById(R.id.checkInText).getVisibility());
        ApiServer.data().sessions.putAll(sessions);

        child(list, 1).findViewById(R.id.checkInCardButton).performClick();
        // The second tap succeeds once the sessions are back, which the test sees as the server
        // marking the first user as attending.
        Servers.await(() -> ApiServer.data().attendees.attendance.get(summit.id).get(ApiServer.data().users.get(0).id).attending);
    }

    @Test
    public void writingAPostAsksToSignInFirst() throws Exception {
        RecyclerView list = openFeed();
        // Nobody is signed in here, so the write button shows a dialog instead of opening the
        // editor.
        activity(list).findViewById(R.id.fabBtn).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Log in to write a post.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Servers.started checks that the dialog's positive button started SignUpForkActivity from
        // the feed's activity.
        Servers.started(activity(list), SignUpForkActivity.class);
    }

    @Test
    public void writeAPostOfAtMost255Characters() throws Exception {
        signIn();
        RecyclerView list = openFeed();
        activity(list).findViewById(R.id.fabBtn).performClick();
        CreatePostActivity create = Servers.next(activity(list), CreatePostActivity.class);
        EditText text = create.findViewById(R.id.post_text);
        MenuItem post = shadowOf(create).getOptionsMenu().findItem(R.id.menu_post);

        // 256 characters is one over the 255 limit, so the footer reads -1 and the Post item is
        // disabled.
        text.setText(repeat('a', 256));
        Servers.await(() -> !post.isEnabled());
        assertEquals("-1 characters remaining", ((TextView) create.findViewById(R.id.footer_text)).getText().toString());
        text.setText("Hello harbor");
        // The enabled state changes after the text changes, so it is awaited.
        Servers.await(post::isEnabled);
        // Refused by the server, as when the session has run out there, the post can be sent again.
        Map<String, ApiData.User> sessions = new HashMap<>(ApiServer.data().sessions);
        // Emptying the server's sessions makes the first send fail. The saved copy is restored
        // before the second send.
        ApiServer.data().sessions.clear();
        shadowOf(create).clickMenuItem(R.id.menu_post);
        // The Post item is disabled at once while a send is in flight. It is enabled again after
        // the refusal, so the same text can be sent again.
        assertFalse(post.isEnabled());
        Servers.await(post::isEnabled);
        ApiServer.data().sessions.putAll(sessions);
        shadowOf(create).clickMenuItem(R.id.menu_post);

        Servers.await(create::isFinishing);
        // The new post appears at position 1, straight under the banner.
        Servers.await(() -> "Hello harbor".equals(text(list, 1, R.id.postMessage)));
        // The post's id comes from the adapter item, so this compares the server's copy with the
        // post the list shows.
        assertEquals("Hello harbor", ApiServer.data().feed.postings.get(post(list, 1).getId()).text);
    }

    @Test
    public void writeAPostOnTheFeedLeftEmptyWithoutTheServer() throws Exception {
        signIn();
        // Everything up to the last colon is removed, so a URL ending in ":8080" gives port 8080.
        // That port is used to restart the server.
        int port = Integer.parseInt(ApiServer.url().replaceAll(".*:", ""));
        ApiServer.stop();
        RecyclerView list;
        // The server is restarted in finally even if opening the feed throws, so the post below
        // can reach it.
        try {
            list = openFeed();
        } finally {
            ApiServer.start(port);
        }
        // With no server and no cache, the list holds only the banner (0) and the empty row (13).
        assertEquals("[0, 13]", viewTypes(list).toString());

        activity(list).findViewById(R.id.fabBtn).performClick();
        CreatePostActivity create = Servers.next(activity(list), CreatePostActivity.class);
        ((EditText) create.findViewById(R.id.post_text)).setText("Back online");
        shadowOf(create).clickMenuItem(R.id.menu_post);
        // The row at position 1 turns from the empty row into a post (view type 1) once the post
        // is sent.
        Servers.await(() -> list.getAdapter().getItemViewType(1) == 1);
        assertEquals("Back online", text(list, 1, R.id.postMessage));
    }

    @Test
    public void openAPostAndCommentOnIt() throws Exception {
        signIn();
        RecyclerView list = openFeed();
        // Tapping the comment area of the post at position 3 opens its detail screen.
        child(list, 3).findViewById(R.id.postCommentContainer).performClick();
        PostDetailActivity detail = Servers.next(activity(list), PostDetailActivity.class);
        assertEquals("See you at the keynote!", ((TextView) detail.findViewById(R.id.postMessage)).getText().toString());

        ((EditText) detail.findViewById(R.id.postDetailCommentText)).setText("Me too");
        detail.findViewById(R.id.postDetailSend).performClick();

        RecyclerView comments = detail.findViewById(R.id.postDetailComments);
        // The comment list fills in after the send completes, so its count is awaited.
        Servers.await(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("Me too", text(comments, 0, R.id.userComment));
        assertEquals("1 comment", ((TextView) detail.findViewById(R.id.postCommentText)).getText().toString());
        assertEquals(1, ApiServer.data().feed.postings.get(post(list, 3).getId()).comments.size());
        // The feed's own row updates its comment count after the detail screen posts the comment,
        // so that is awaited as well.
        Servers.await(() -> "1 comment".equals(text(list, 3, R.id.postCommentText)));
    }

    @Test
    public void likeAndUnlikeAPost() throws Exception {
        signIn();
        RecyclerView list = openFeed();
        View like = child(list, 3).findViewById(R.id.postLikeContainer);
        // The id is read before any tap, so both the like and the unlike check the same post.
        int postId = post(list, 3).getId();

        like.performClick();
        Servers.await(() -> "1 like".equals(text(list, 3, R.id.postHeartText)));
        assertTrue(LikeCache.getLikeCacheForCurrentUser(context).isPostLiked(postId));
        // The server counts likes on posts under FeedData.COMMENT.
        assertEquals(1, ApiServer.data().feed.likeCount(FeedData.COMMENT, postId));

        // The container is tapped a second time only once it is enabled again after the first
        // like.
        Servers.await(like::isEnabled);
        like.performClick();
        Servers.await(() -> "Like".equals(text(list, 3, R.id.postHeartText)));
        assertFalse(LikeCache.getLikeCacheForCurrentUser(context).isPostLiked(postId));
        assertEquals(0, ApiServer.data().feed.likeCount(FeedData.COMMENT, postId));
    }

    @Test
    public void reportAnotherUsersPostAndDeleteYourOwn() throws Exception {
        // The user's own post is added before the feed opens, so it is the newest post, at
        // position 3, and another user's post is at position 4.
        FeedData.Posting own = ApiServer.data().feed.addPost(summit.productIdentifier, ApiServer.data().users.get(0), "Mine");
        signIn();
        RecyclerView list = openFeed();

        chooseFromOverflow(child(list, 4), R.id.post_report);
        confirm();
        Servers.await(() -> ApiServer.data().feed.reports.size() == 1);
        // A report stores the reporter as the string form of the first user's newId.
        assertEquals(String.valueOf(ApiServer.data().users.get(0).newId), ApiServer.data().feed.reports.get(0).userId);
        Servers.await(() -> "Thanks, it has been reported.".equals(ShadowToast.getTextOfLatestToast()));

        chooseFromOverflow(child(list, 3), R.id.post_delete);
        confirm();
        // Deleting removes one row, leaving six, and the older post moves up to position 3.
        Servers.await(() -> list.getAdapter().getItemCount() == 6);
        assertNull(ApiServer.data().feed.postings.get(own.id));
        assertEquals("See you at the keynote!", text(list, 3, R.id.postMessage));
    }

    @Test
    public void copyAComment() throws Exception {
        FeedData feed = ApiServer.data().feed;
        // The comment goes onto the existing posting with id 101 before the feed opens.
        feed.addComment(feed.postings.get(101), ApiServer.data().users.get(0), "Copy me");
        RecyclerView list = openFeed();
        // Tapping the card itself, not only its comment area, opens the detail screen.
        child(list, 3).performClick();
        PostDetailActivity detail = Servers.next(activity(list), PostDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.postDetailComments);
        Servers.await(() -> comments.getChildCount() == 1);

        // A long press on a comment opens its popup menu.
        comments.getChildAt(0).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Nobody is signed in, so the comment's delete item is hidden.
        assertFalse(popup.getMenu().findItem(R.id.post_delete).isVisible());
        // The menu's click listener is called directly with the copy item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.post_copy));

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutTheServerTheCachedFeedShowsElseTheEmptyRow() throws Exception {
        int port = Integer.parseInt(ApiServer.url().replaceAll(".*:", ""));
        ApiServer.stop();
        try {
            RecyclerView list = openFeed();
            // With the server stopped and nothing cached, only the banner and the empty row show.
            assertEquals("[0, 13]", viewTypes(list).toString());
            assertTrue(child(list, 1).findViewById(R.id.emptyFeedButton).isShown());
            closeScreens();

            // Opening the feed once while the server is up fills the cache used after the next
            // stop.
            ApiServer.start(port);
            openFeed();
            closeScreens();
            ApiServer.stop();
            // The server is stopped again, so the post seen at position 3 can only come from the
            // cache.
            list = openFeed();
            assertEquals("See you at the keynote!", text(list, 3, R.id.postMessage));
        } finally {
            // The server is restarted here whether or not the steps above fail.
            ApiServer.start(port);
        }
    }

    private RecyclerView openFeed() throws Exception {
        // The guide opens on its Feed menu item (id 7).
        Persistence.MENU_ITEMS_PERSISTENCE.get((long) summit.id).setCurrentItem(7L);
        // The Intent names the guide by id, so the container opens that guide's current menu item.
        ContainerActivity activity = Servers.launch(ContainerActivity.class,
                new Intent(context, ContainerActivity.class).putExtra(ModuleActivity.GUIDE_ID, summit.id));
        RecyclerView list = activity.findViewById(R.id.feed_recycler_view);
        // The list is ready once it has rows and the loading overlay is gone. Either check alone
        // can pass too early.
        Servers.await(() -> list.getAdapter().getItemCount() > 0
                && activity.findViewById(R.id.loading_overlay_feed).getVisibility() == View.GONE);
        // The list is laid out 1080 by 20000 pixels so that every row is bound and
        // findViewByPosition can reach it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static void signIn() throws Exception {
        Accounts.signIn("ada@example.com");
    }

    private static void pull(View list) {
        // The drag is sent to the list's parent, which handles the pull-to-refresh gesture.
        View swipe = (View) list.getParent();
        long time = SystemClock.uptimeMillis();
        // This dispatches a down at y 10, a move to y 400 and an up there, a 390-pixel drag at x
        // 100. All three events share the same down time and event time.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, step[0], 100, step[1], 0));
        }
        // Idling the main looper runs any work the gesture posted before the caller checks the
        // list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void chooseFromOverflow(View card, int itemId) {
        card.findViewById(R.id.postOverflowIcon).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's click listener is called directly with the item found by id, instead of
        // clicking inside the shown popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private static void confirm() {
        // This clicks the positive button of the latest alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static List<Integer> viewTypes(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /**
     * The list is laid out again on every call, so rows changed since the last layout are bound.
     * The result is null if no view is laid out at that position.
     */
    private static View child(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(RecyclerView list, int position, int id) {
        View child = child(list, position);
        // text returns null when no row view exists, so callers waiting inside Servers.await see
        // no match instead of an exception.
        return child == null ? null : ((TextView) child.findViewById(id)).getText().toString();
    }

    private static com.sydato.android.feed.model.card.Post post(RecyclerView list, int position) {
        // This casts the adapter's item at that position to Post, so it is only meant for rows
        // that hold posts.
        return (com.sydato.android.feed.model.card.Post) ((com.sydato.android.feed.ui.FeedItemAdapter) list.getAdapter()).getItem(position);
    }

    private static ObservableActivity activity(View view) {
        // The list's context is the activity that hosts it.
        return (ObservableActivity) view.getContext();
    }

    private static String repeat(char c, int times) {
        // new char[times] is filled with '\0', and each '\0' is replaced with c. For example,
        // repeat('a', 3) gives "aaa", and a count of 0 gives an empty string.
        return new String(new char[times]).replace('\0', c);
    }
}
