package com.sydato.android.app.activity.tour.media;

import android.content.Context;

import com.sydato.android.app.activity.tour.TourPersistence;
import com.sydato.android.guide.GuideTourMedia;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A tour's media files, kept in the guide's directory as tour-(track id)-(media id).mp3, the name
 * the API serves them under at /media/.
 */
public class TourMediaFileManager {

    private final String productIdentifier;
    private final TourPersistence tourPersistence;

    public TourMediaFileManager(String productIdentifier, TourPersistence tourPersistence) {
        this.productIdentifier = productIdentifier;
        this.tourPersistence = tourPersistence;
    }

    /**
     * The names of the track's media files not yet in the guide's directory.
     */
    public List<String> getRequiredMedia(Context context, long tourId, long trackId) {
        GuideBundle guideBundle = GuideBundleFactory.get(productIdentifier, context);
        // Empty when every file is already present, so nothing needs downloading.
        List<String> requiredMedia = new ArrayList<>();
        for (GuideTourMedia media : tourPersistence.getTourMedia(tourId, trackId)) {
            String name = getFileName(media);
            // A file only gets its real name once fully downloaded, so one that exists counts as
            // complete.
            if (!guideBundle.getFile(name).isFile()) {
                requiredMedia.add(name);
            }
        }
        return requiredMedia;
    }

    public static String getFileName(GuideTourMedia media) {
        // Track 7, media 42 gives "tour-7-42.mp3". The download reads the track id back as the
        // second dash-separated part, so this layout must not change.
        return "tour-" + media.getTrackId() + "-" + media.getId() + ".mp3";
    }
}
