/*
 * Runs the tour screens end to end against a downloaded guide whose database each test fills with
 * its own tours, stops, tracks and media rows. Tests open the track list either from a guide's
 * menu or by intent, click the first track row, and then check the outcome: media downloaded, a
 * retry dialog, or navigation started. Media players are followed through Robolectric's
 * ShadowMediaPlayer. players() has to run before anything creates a player, because it only
 * records players made after it is called. Navigation state is kept in TOUR_PREFERENCES, which is
 * cleared before each test so a later launch can resume only from what that test saved.
 */
package com.sydato.android.app.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideTour;
import com.sydato.android.guide.GuideTourMedia;
import com.sydato.android.guide.GuideTourMediaTrack;
import com.sydato.android.guide.GuideTourStop;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GlobalsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiData;
import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Tours of downloaded guides (the second seed guide's from its menu, and one written into the
 * first guide's database): their tracks listed, their media downloaded from the API stand-in and
 * played, and the navigation that the tour's preferences carry on.
 */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

    private ApiData.Guide summit;
    private DaoSession session;

    @Before
    public void seedTour() throws Exception {
        summit = GuideTests.start();
        GuideTests.download(summit);
        // Without this, a stop position saved by an earlier test would make navigation resume
        // partway through a tour.
        Persistence.TOUR_PREFERENCES.clear();
        session = Persistence.GUIDE_SESSION.get((long) summit.id);
        // Tours 1 and 2 both belong to the summit guide, so open(tourId) can reach either of them.
        session.getGuideTourDao().insertInTx(Arrays.asList(new GuideTour(1L, (long) summit.id), new GuideTour(2L, (long) summit.id)));
        // Tour 1 has two stops, ranked 1 and 2. Tour 2 has none.
        session.getGuideTourStopDao().insertInTx(Arrays.asList(new GuideTourStop(1L, 1L, 1f), new GuideTourStop(2L, 1L, 2f)));
        // Track 1 belongs to tour 1 and track 3 to tour 2. Each track list therefore shows a
        // single row, which is the row that row() picks.
        session.getGuideTourMediaTrackDao().insertInTx(Arrays.asList(
                new GuideTourMediaTrack(1L, 1L, "Highlights", "The main sights", "track-1.png"),
                new GuideTourMediaTrack(3L, 2L, "Missing", "Not on the server", "track-3.png")));
        // Media 1 and 2 belong to track 1 and media 3 to track 3. The tests expect their files as
        // tour-<second value>-<first value>.mp3: tour-1-1, tour-1-2 and tour-3-3.
        session.getGuideTourMediaDao().insertInTx(Arrays.asList(
                new GuideTourMedia(1L, 1L, 1L, null, true), new GuideTourMedia(2L, 1L, 2L, null, true),
                new GuideTourMedia(3L, 3L, 1L, null, true)));
        GlobalsUtil.GUIDE_ID = summit.id;
    }

    @After
    public void end() {
        Servers.destroyAll();
    }

    @Test
    public void menuLinkListsTracksAndDownloadsMediaBeforeNavigation() throws Exception {
        List<ShadowMediaPlayer> players = players();
        // The second guide, opened through its own menu; its tour data comes from the server
        // rather than from the rows written in seedTour.
        ApiData.Guide fest = ApiServer.data().guides.get(1);
        TourTrackSelectionActivity activity = downloadFromMenu(fest);
        // "Stages" is that guide's own track title, not the "Highlights" row written into the
        // summit guide's database.
        assertEquals("Stages", ((TextView) row(activity).findViewById(R.id.tourTrackTitle)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // By the time navigation has been requested, both media files of the track exist in that
        // guide's bundle directory.
        File track = GuideBundleFactory.get(fest.productIdentifier, activity).getFile("tour-1-1.mp3");
        assertTrue(track.isFile() && new File(track.getParentFile(), "tour-1-2.mp3").isFile());
        // Robolectric records the started intent without launching it, so the test launches
        // navigation itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourNavigationActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        TourNavigationActivity navigation = Servers.launch(TourNavigationActivity.class, intent);
        Button play = (Button) navigation.findViewById(R.id.tourPlay);
        // Navigation starts playing the first media file as soon as it launches. Each click on
        // play toggles between paused and started, and the button label names the action that the
        // next click would take.
        assertEquals(DataSource.toDataSource(track.getPath()), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        assertEquals(navigation.getString(R.string.TOUR_PLAY), play.getText().toString());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(navigation.getString(R.string.TOUR_PAUSE), play.getText().toString());
    }

    @Test
    public void trackWithAllMediaOpensNavigationAtOnce() throws Exception {
        // With both files already present, the track counts as downloaded.
        media("tour-1-1.mp3").getParentFile().mkdirs();
        assertTrue(media("tour-1-1.mp3").createNewFile() && media("tour-1-2.mp3").createNewFile());
        TourTrackSelectionActivity activity = open(1);
        row(activity).performClick();
        assertEquals(TourNavigationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No dialog at all appears, because nothing needed downloading.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        // Tour 2's only track needs tour-3-3.mp3, which the download fails to produce.
        TourTrackSelectionActivity activity = open(2);
        row(activity).performClick();
        // ProgressDialog is itself an AlertDialog, so the extra check stops the wait from matching
        // the progress dialog of the download.
        Servers.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.TOUR_MEDIA_DOWNLOAD_FAILED), shadowOf(retry).getMessage().toString());
        assertFalse(media("tour-3-3.mp3").exists());

        // Retrying fails again. The wait below compares with != retry so that it matches only the
        // second failure dialog, not the first.
        retry.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Servers.await(() -> ShadowDialog.getLatestDialog() != retry && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // The negative button closes the dialog without starting navigation, as the null below
        // shows.
        Servers.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void navigationKeepsEachToursPlace() throws Exception {
        List<ShadowMediaPlayer> players = players();
        TourTrackSelectionActivity selection = open(1);
        // Builds the navigation intent for guide summit, tour 1 and track 1 from a live activity,
        // then reads it back from the recorded intents.
        TourNavigationActivity.start(selection, summit.id, 1L, 1L);
        Intent intent = shadowOf(selection).getNextStartedActivity();
        TourNavigationActivity navigation = Servers.launch(TourNavigationActivity.class, intent);
        // Stop 1 of 2 while en route, naming the media file being played.
        assertEquals(navigation.getString(R.string.TOUR_ENROUTE_TO_STOP, 1, 2, "tour-1-1.mp3"), stop(navigation));
        assertEquals(DataSource.toDataSource(media("tour-1-1.mp3").getPath()), players.get(0).getDataSource());
        navigation.findViewById(R.id.tourNext).performClick();
        // Next moves from en route to at the stop: the media name becomes empty, the player ends
        // and play is disabled.
        assertEquals(navigation.getString(R.string.TOUR_AT_STOP, 1, 2, ""), stop(navigation));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertFalse(navigation.findViewById(R.id.tourPlay).isEnabled());
        // A second Next heads toward stop 2, and that place is saved in the preferences.
        navigation.findViewById(R.id.tourNext).performClick();

        Servers.destroyAll();
        // Relaunching with the same intent after everything is destroyed resumes from the
        // preferences: en route to stop 2, with a new player started on tour-1-2.mp3.
        TourNavigationActivity again = Servers.launch(TourNavigationActivity.class, intent);
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        assertEquals(navigation.getString(R.string.TOUR_ENROUTE_TO_STOP, 2, 2, "tour-1-2.mp3"), stop(again));
        assertEquals(DataSource.toDataSource(media("tour-1-2.mp3").getPath()), players.get(2).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(2).getState());
        TourPreferences preferences = Persistence.TOUR_PREFERENCES.get();
        // Track 1 is still recorded for tour 1, and tour 2's position was never touched, so it
        // stays at -1.
        assertEquals(1L, preferences.getCurrentMediaTrack(summit.productIdentifier, 1L));
        assertEquals(-1f, preferences.getCurrentStopPosition(summit.productIdentifier, 2L), 0f);
    }

    /** The media players that the app makes from now on. */
    private static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is static and replaces any earlier one. Players are added in creation
        // order, so get(0) is the first player made after this call.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /**
     * Opens the guide's tour from its menu and downloads its track's media; the track list then
     * has started the navigation.
     */
    private static TourTrackSelectionActivity downloadFromMenu(ApiData.Guide guide) throws Exception {
        // The guide must be downloaded before the container can open it.
        GuideTests.download(guide);
        ContainerActivity container = Servers.launch(ContainerActivity.class,
                new Intent(GuideTests.context(), ContainerActivity.class).putExtra(ModuleActivity.GUIDE_ID, guide.id));
        GuideTests.row(container.findViewById(R.id.scroll_view), "Audio tour").performClick();
        Intent link = shadowOf(container).getNextStartedActivity();
        // resolveActivity finds the target activity whether the link names a class or only matches
        // an intent filter.
        assertEquals(TourTrackSelectionActivity.class.getName(),
                GuideTests.context().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        TourTrackSelectionActivity activity = Servers.launch(TourTrackSelectionActivity.class, link);
        row(activity).performClick();
        // peek leaves the intent in place, so callers can still take it with
        // getNextStartedActivity.
        Servers.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    private TourTrackSelectionActivity open(long tourId) {
        // The guide id travels as an int under "guideId", and the tour id as a String under
        // TourTrackSelectionActivity.ID.
        Intent intent = new Intent(GuideTests.context(), TourTrackSelectionActivity.class)
                .putExtra("guideId", summit.id).putExtra(TourTrackSelectionActivity.ID, String.valueOf(tourId));
        return Servers.launch(TourTrackSelectionActivity.class, intent);
    }

    private static TourTrackItemView row(TourTrackSelectionActivity activity) {
        RecyclerView tracks = (RecyclerView) activity.findViewById(R.id.tourTracks);
        // Measuring and laying out by hand makes the RecyclerView create its child rows; without
        // this, getChildAt(0) would return null.
        tracks.measure(0, 0);
        tracks.layout(0, 0, 480, 800);
        return (TourTrackItemView) tracks.getChildAt(0);
    }

    private File media(String name) {
        return GuideBundleFactory.get(summit.productIdentifier, GuideTests.context()).getFile(name);
    }

    private static String stop(TourNavigationActivity activity) {
        return ((TextView) activity.findViewById(R.id.tourStop)).getText().toString();
    }
}
