/*
 * onCreate reads the guide, tour and track ids from the intent, saves the track as the tour's
 * current one and loads the stops. Progress is kept in TourPreferences per product identifier and
 * tour, as the rank of the current stop plus an en-route flag. next() advances that state and
 * showStop() redraws from it, then play() swaps in a MediaPlayer for the stop and phase. At most
 * one player exists; it is released on each change and on destroy.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.android.guide.GuideTourMedia;
import com.sydato.android.guide.GuideTourStop;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GuideSet;

import java.io.IOException;
import java.util.List;

/**
 * Walks a tour stop by stop with the chosen media track: on the way to a stop, then at it, playing
 * the track's downloaded media for each with a play/pause control. The current stop, whether it is
 * still ahead and the track are kept per tour in TourPreferences, so the tour goes on where it was
 * left.
 */
public class TourNavigationActivity extends AppCompatActivity {

    /**
     * Intent extra keys written by start and read in onCreate; a missing extra reads as 0.
     */
    private static final String GUIDE_ID = "guideId";
    private static final String TOUR_ID = "tourId";
    private static final String TRACK_ID = "trackId";

    private String productIdentifier;
    private long tourId;
    private long trackId;
    private TourPersistence tourPersistence;
    private TourPreferences tourPreferences;
    private List<GuideTourStop> stops;
    private TextView stopView;
    private Button playView;
    private MediaPlayer player;

    public static void start(Activity activity, long guideId, long tourId, long trackId) {
        activity.startActivity(new Intent(activity, TourNavigationActivity.class)
                .putExtra(GUIDE_ID, guideId).putExtra(TOUR_ID, tourId).putExtra(TRACK_ID, trackId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long guideId = getIntent().getLongExtra(GUIDE_ID, 0);
        tourId = getIntent().getLongExtra(TOUR_ID, 0);
        trackId = getIntent().getLongExtra(TRACK_ID, 0);
        // The guide must be among the downloaded ones; its product identifier keys both the saved
        // tour progress and the guide's file bundle.
        productIdentifier = GuideSet.get().getDownloadedWithId((int) guideId).getProductIdentifier();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        // Opening a tour saves the chosen track as its current one before any stop is shown.
        tourPreferences.setCurrentMediaTrack(productIdentifier, tourId, trackId);
        stops = tourPersistence.getTourStops(tourId);

        setContentView(R.layout.activity_tour_navigation);
        stopView = (TextView) findViewById(R.id.tourStop);
        findViewById(R.id.tourNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        playView = (Button) findViewById(R.id.tourPlay);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled only while a player exists (see showPlayState), so player
                // is not null here.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                showPlayState();
            }
        });
        showStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    /**
     * The saved stop, or the first one when none is saved.
     */
    private GuideTourStop getCurrentStop() {
        // A negative rank means no position is saved.
        float rank = tourPreferences.getCurrentStopPosition(productIdentifier, tourId);
        GuideTourStop stop = rank < 0 ? null : tourPersistence.getTourStopByRank(tourId, rank);
        // Falls back to the first stop when the saved rank matches no stop; the result is null
        // only when the tour has no stops.
        return stop != null || stops.isEmpty() ? stop : stops.get(0);
    }

    private void showStop() {
        GuideTourStop stop = getCurrentStop();
        if (stop == null) {
            stopView.setText(R.string.TOUR_NO_STOPS);
            play(null);
            return;
        }
        // The same stop has separate media for the way to it and for being at it, chosen by the
        // en-route flag.
        boolean enroute = tourPreferences.isEnrouteToStop(productIdentifier, tourId);
        GuideTourMedia media = tourPersistence.getTourMediaByTrack(trackId, stop.getId(), enroute);
        // Stop numbers are shown from 1, so the second of five stops reads as 2 of 5.
        stopView.setText(getString(enroute ? R.string.TOUR_ENROUTE_TO_STOP : R.string.TOUR_AT_STOP,
                position(stop) + 1, stops.size(),
                media == null ? "" : TourMediaFileManager.getFileName(media)));
        play(media);
    }

    /**
     * Plays the media's downloaded file in place of the one playing. With no media, or a file that
     * cannot be played, nothing plays and the control is off.
     */
    private void play(GuideTourMedia media) {
        // Releasing the old player first keeps at most one player, also when the new media is null
        // or fails to load.
        if (player != null) {
            player.release();
            player = null;
        }
        if (media != null) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(GuideBundleFactory.get(productIdentifier, this)
                        .getFile(TourMediaFileManager.getFileName(media)).getPath());
                // prepare() runs synchronously, so the file is ready before start() is called
                // below.
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When the track ends the button goes back to Play; the player is kept, so
                        // pressing Play restarts it.
                        showPlayState();
                    }
                });
                mediaPlayer.start();
                // Set only after a successful start, so a file that fails leaves player null and
                // the control disabled.
                player = mediaPlayer;
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
            }
        }
        showPlayState();
    }

    private void showPlayState() {
        playView.setEnabled(player != null);
        playView.setText(player != null && player.isPlaying() ? R.string.TOUR_PAUSE : R.string.TOUR_PLAY);
    }

    /**
     * Arrives at the current stop, or sets off for the next one.
     */
    private void next() {
        GuideTourStop stop = getCurrentStop();
        if (stop == null) {
            return;
        }
        // En route means arriving at the same stop; at a stop it means setting off for the next
        // one, by saving its rank with the flag set. With three stops, at stop 1 and not en route,
        // the second stop's rank is saved and the screen reads en route to 2 of 3; the next press
        // arrives at 2 of 3. At the last stop nothing changes, and showStop only replays that
        // stop's media.
        if (tourPreferences.isEnrouteToStop(productIdentifier, tourId)) {
            tourPreferences.setEnrouteToStop(productIdentifier, tourId, false);
        } else if (position(stop) + 1 < stops.size()) {
            tourPreferences.setCurrentStopPosition(productIdentifier, tourId, stops.get(position(stop) + 1).getRank());
            tourPreferences.setEnrouteToStop(productIdentifier, tourId, true);
        }
        showStop();
    }

    /**
     * Index of the stop in the loaded list, matched by id.
     */
    private int position(GuideTourStop stop) {
        for (int i = 0; i < stops.size(); i++) {
            if (stops.get(i).getId().equals(stop.getId())) {
                return i;
            }
        }
        return -1;
    }
}
