/*
 * Writes a guide database the way a download leaves it, under the guide bundle path, and registers
 * it through GuideSet. Tests then read it back through TourPersistence, SponsorPersistence and
 * VenuePersistence using that guide's own session. The rows are chosen so that each query's
 * selection or ordering rule decides the expected answer.
 */
package com.sydato.android.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.app.activity.tour.TourPersistence;
import com.sydato.android.guide.DaoMaster;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideSponsor;
import com.sydato.android.guide.GuideTourMedia;
import com.sydato.android.guide.GuideTourStop;
import com.sydato.android.guide.GuideTourStopImage;
import com.sydato.android.guide.GuideVenue;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A guide database written as a downloaded guide, then read through the tour and sponsor queries. */
@RunWith(RobolectricTestRunner.class)
public class GuideDatabaseTest {

    private Context context;
    private Guide guide;
    private DaoSession session;

    @Before
    public void downloadGuide() {
        context = RuntimeEnvironment.getApplication();
        File file = new File(GuideBundle.getGuideBundleRootPath("expo16", context), Guide.DATABASE);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // false creates the tables without IF NOT EXISTS, so the file is expected to be new.
        DaoMaster.createAllTables(db, false);
        DaoSession writer = new DaoMaster(db).newSession();
        writer.getGuideDao().insert(new com.sydato.android.guide.Guide(7L, "Expo", "2016-03-03", "2016-03-05", "Europe/Berlin", true, "icon.png", null));
        writer.getGuideVenueDao().insert(new GuideVenue(null, 7L, "1 Main St", "Austin", "TX"));
        // Tour 5 has stops 1 and 2 with ranks 2.5 and 1.5; stop 3 belongs to tour 6.
        writer.getGuideTourStopDao().insertInTx(Arrays.asList(
                new GuideTourStop(1L, 5L, 2.5f), new GuideTourStop(2L, 5L, 1.5f), new GuideTourStop(3L, 6L, 0.5f)));
        // Stop 1 gets two images and stop 2 one; the image ids are left for the database to
        // assign.
        writer.getGuideTourStopImageDao().insertInTx(Arrays.asList(
                new GuideTourStopImage(null, 1L, 1f), new GuideTourStopImage(null, 1L, 2f), new GuideTourStopImage(null, 2L, 1f)));
        writer.getGuideTourMediaTrackDao().insert(new com.sydato.android.guide.GuideTourMediaTrack(9L, 5L, "English", null, null));
        // All three media are on track 9 of tour 5 and on stop 1. Medium 20 has stop point 4, 21
        // has 0 and 22 has none, and only 22 has the flag false.
        writer.getGuideTourMediaDao().insertInTx(Arrays.asList(
                new GuideTourMedia(20L, 9L, 1L, 4L, true),
                new GuideTourMedia(21L, 9L, 1L, 0L, true),
                new GuideTourMedia(22L, 9L, 1L, null, false)));
        writer.getGuideSponsorDao().insertInTx(Arrays.asList(
                new GuideSponsor(30L, 7L, "a.png", null), new GuideSponsor(31L, 7L, "b.png", null)));
        db.close();

        GuideSet.initialize(context);
        // Looked up by the id written into the guide row above.
        guide = GuideSet.get().getDownloadedWithId(7);
        session = guide.getDatabase(context).getSession();
    }

    @Test
    public void tourQueriesSelectAndOrder() {
        TourPersistence tours = new TourPersistence(session);
        // Tour 5's stops come ordered by rank, so 2 (rank 1.5) comes before 1 (rank 2.5).
        assertEquals(Arrays.asList(2L, 1L), Arrays.asList(tours.getTourStops(5L).get(0).getId(), tours.getTourStops(5L).get(1).getId()));
        assertEquals(Long.valueOf(1L), tours.getTourStopByRank(5L, 2.5f).getId());
        assertEquals(2, tours.getTourStopImagesCount(1L));
        // The stop's own media: no tour stop point (null or 0), lowest id first.
        assertEquals(Long.valueOf(21L), tours.getTourMediaByTour(5L, 1L, true).getId());
        assertEquals(Long.valueOf(22L), tours.getTourMediaByTour(5L, 1L, false).getId());
        // Tour 6 has no media track, so nothing is found and the lookup returns null.
        assertNull(tours.getTourMediaByTour(6L, 1L, true));
    }

    @Test
    public void sponsorsFollowEachOtherById() {
        SponsorPersistence sponsors = new SponsorPersistence(session);
        // next moves to the sponsor with the following id and wraps from the last back to the
        // first.
        assertEquals(Long.valueOf(31L), sponsors.next(7L, 30L).getId());
        assertEquals(Long.valueOf(30L), sponsors.next(7L, 31L).getId());
        // The venue is found by guide id; its own id was left null for the database to assign.
        assertEquals("1 Main St", new VenuePersistence(session).getVenue(7L).getStreet());
    }
}
