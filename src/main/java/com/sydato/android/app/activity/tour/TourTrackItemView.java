/*
 * A list row for one media track of a tour: it shows the track's image, title and description.
 * When tapped, it either opens tour navigation or first downloads the track's missing media. After
 * inflation it reads the guide id, product identifier and tour id from the hosting activity's
 * intent. bindTourTrack then sets the tour and track and creates the persistence, media file
 * manager, dialogs and metrics, so it must run before any click. The download dialog's listener
 * records metrics, opens navigation on completion and shows the retry dialog on error, whose
 * positive action restarts the download. The context is cast to TourTrackSelectionActivity
 * throughout, so the view only works inside that activity.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.DownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.RetryDownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.android.guide.GuideTour;
import com.sydato.android.guide.GuideTourMedia;
import com.sydato.android.guide.GuideTourMediaTrack;
import com.sydato.android.model.GuideParams;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.AvatarPlaceholderDrawer;
import com.sydato.android.util.Guide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class TourTrackItemView extends LinearLayout implements View.OnClickListener {
    /**
     * guideId, productIdentifier and tourId are filled by extractIntentExtras and keep their
     * defaults when the extras are missing.
     */
    private long guideId;
    private String productIdentifier;
    private RoundedImageView tourTrackImage;
    private TextView tourTrackTitle;
    private TextView tourTrackDescription;
    private TourPersistence tourPersistence;
    private TourPreferences tourPreferences;
    private long tourId;
    private GuideTour tour;
    private GuideTourMediaTrack mediaTrack;
    private TourMediaFileManager tourMediaFileManager;
    private DownloadMediaDialogFragment downloadMediaDialog;
    /**
     * On completion this opens navigation for the bound track and finishes the selection screen.
     * On error it offers a retry, and a cancel is only recorded.
     */
    private DownloadMediaDialogFragment.DialogProgressListener dialogProgressListener = new DownloadMediaDialogFragment.DialogProgressListener() {
        @Override
        public void onError(float percentComplete, long trackId) {
            tourMetrics.trackAudioDownload(false, percentComplete, trackId, false);

            retryDialog.show((TourTrackSelectionActivity) getContext());
        }

        @Override
        public void onComplete(long trackId) {
            tourMetrics.trackAudioDownload(true, 1.0f, trackId, false);

            TourNavigationActivity.start((TourTrackSelectionActivity) getContext(), guideId, tourId, mediaTrack.getId());
            ((TourTrackSelectionActivity) getContext()).finish();
        }

        @Override
        public void onCancelled(float percentComplete, long trackId) {
            tourMetrics.trackAudioDownload(false, percentComplete, trackId, true);
        }
    };
    private RetryDownloadMediaDialogFragment retryDialog;
    /**
     * The positive action records a new download and shows the download dialog again with the
     * currently required media, then closes the retry dialog.
     */
    private RetryDownloadMediaDialogFragment.ActionClickListener dialogActionClickListener = new RetryDownloadMediaDialogFragment.ActionClickListener() {
        @Override
        public void onPositive() {
            tourMetrics.enqueueAudioDownload(guideId, getTourId(tour), getTrackId(tour, mediaTrack));

            downloadMediaDialog.show((TourTrackSelectionActivity) getContext(), getRequiredMedia(tour, mediaTrack));
            retryDialog.dismiss();
        }

        @Override
        public void onNegative() {
            retryDialog.dismiss();
        }
    };
    private TourMetrics tourMetrics;

    public TourTrackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The whole row is the click target.
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.tourTrackImage = (RoundedImageView) findViewById(R.id.tourTrackImage);
        this.tourTrackTitle = (TextView) findViewById(R.id.tourTrackTitle);
        this.tourTrackDescription = (TextView) findViewById(R.id.tourTrackDescription);

        // Requires the context to be an Activity. Reading the extras here means guideId is known
        // before bindTourTrack looks up persistence for it.
        extractIntentExtras();
    }

    /**
     * Runs on every bind from the adapter. It rebuilds the helpers and dialogs each time, so they
     * belong to the latest tour and track.
     */
    public void bindTourTrack(GuideTour tour, GuideTourMediaTrack mediaTrack) {
        this.tour = tour;
        this.mediaTrack = mediaTrack;

        Drawable avatarDrawable = AvatarPlaceholderDrawer.createAvatar(getContext(), mediaTrack.getTitle(), false);

        // An empty title shows only the generated avatar. Otherwise Picasso loads the track image
        // from the guide bundle and shows the avatar until the image arrives.
        if (mediaTrack.getTitle().isEmpty()) {
            tourTrackImage.setImageDrawable(avatarDrawable);
        } else {
            GuideBundle guideBundle = GuideBundleFactory.get(productIdentifier, getContext());
            Picasso.with(getContext())
                    .load(guideBundle.getFileUri(mediaTrack.getImage()))
                    .fit()
                    .centerCrop()
                    .placeholder(avatarDrawable)
                    .into(tourTrackImage);
        }

        tourTrackTitle.setText(mediaTrack.getTitle());
        tourTrackDescription.setText(mediaTrack.getDescription());

        // The tour persistence is looked up by guideId, which onFinishInflate has already set from
        // the intent.
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourMediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);

        downloadMediaDialog = DownloadMediaDialogFragment.newInstance();
        downloadMediaDialog.setDialogProgressListener(dialogProgressListener);

        retryDialog = RetryDownloadMediaDialogFragment.newInstance();
        retryDialog.setActionClickListener(dialogActionClickListener);

        tourMetrics = new TourMetrics();
    }

    @Override
    public void onClick(View v) {
        List<String> requiredMedia = getRequiredMedia(tour, mediaTrack);

        // Nothing to download: go straight to navigation for this tour and track, and finish the
        // selection activity.
        if (requiredMedia.isEmpty()) {
            float currentStopPosition = tourPreferences.getCurrentStopPosition(productIdentifier, tourId);
            long currentMediaTrack = tourPreferences.getCurrentMediaTrack(productIdentifier, tourId);

            TourNavigationActivity.start((TourTrackSelectionActivity) getContext(), guideId, tourId, mediaTrack.getId());
            ((TourTrackSelectionActivity) getContext()).finish();
        } else {
            // Some media files are missing, so this records the queued download and lets the
            // dialog fetch them. Navigation then starts from the dialog listener.
            tourMetrics.enqueueAudioDownload(guideId, tour.getId(), mediaTrack.getId());

            downloadMediaDialog.show((TourTrackSelectionActivity) getContext(), requiredMedia);
        }
    }

    /**
     * With no bound tour the list is empty, which onClick treats as ready to navigate.
     */
    private List<String> getRequiredMedia(GuideTour tour, GuideTourMediaTrack mediaTrack) {
        return tour != null ? tourMediaFileManager.getRequiredMedia((TourTrackSelectionActivity) getContext(), tour.getId(), mediaTrack.getId()) : Collections.<String>emptyList();
    }

    /**
     * Returns the track id stored on the first media of the bound track, or -1 when no tour is
     * bound or the track has no media.
     */
    private long getTrackId(GuideTour tour, GuideTourMediaTrack mediaTrack) {
        long trackId = -1L;

        if (tour != null) {
            List<GuideTourMedia> tourMedia = tourPersistence.getTourMedia(tour.getId(), mediaTrack.getId());

            trackId = tourMedia.isEmpty() ? -1 : tourMedia.get(0).getTrackId();
        }

        return trackId;
    }

    private void extractIntentExtras() {
        if (((Activity) getContext()).getIntent() != null) {
            final Bundle extras = ((Activity) getContext()).getIntent().getExtras();

            if (extras != null) {
                try {
                    GuideParams params = new GuideParams(extras);
                    Guide guide = params.getGuide();
                    guideId = guide != null ? guide.getGuideId() : 0l;
                    productIdentifier = guide != null ? guide.getProductIdentifier() : "";
                    String tourIdString = extras.getString("id", "");
                    // For "42", tourId becomes 42, and an empty or absent "id" gives 0. Text that
                    // does not parse throws NumberFormatException, which the catch below takes,
                    // leaving tourId unchanged.
                    tourId = TextUtils.isEmpty(tourIdString) ? 0 : Long.valueOf(tourIdString);

                } catch (RuntimeException e) {
                    // Any runtime failure while reading the extras only prints its trace. Fields
                    // set before the failure keep their new values.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * -1 stands for no bound tour in the metrics call.
     */
    private long getTourId(GuideTour tour) {
        return tour != null ? tour.getId() : -1;
    }
}
