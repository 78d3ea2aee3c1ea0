/*
 * Checks the tour lookups in TourPersistence against an in-memory database filled by hand, and
 * checks how TourPreferences stores values per product identifier and tour id. The first test
 * inserts stops and stop points, then reads them back by id, by tour and rank, and by stop. The
 * second test writes values under one product and tour, reads them back under other keys, then
 * resets one tour.
 */
package com.sydato.android.app.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.guide.DaoMaster;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideTourStop;
import com.sydato.android.guide.GuideTourStopPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lookups and keys that the tour screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TourRulesTest {

    @Test
    public void stopAndPointLookups() {
        // create(null) opens an in-memory database, so nothing persists beyond this test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(db, false);
        DaoSession session = new DaoMaster(db).newSession();
        // Both stops belong to tour 1, with ranks 2 and 1; the third argument is what getRank
        // returns.
        session.getGuideTourStopDao().insertInTx(Arrays.asList(new GuideTourStop(1L, 1L, 2f), new GuideTourStop(2L, 1L, 1f)));
        session.getGuideTourStopPointDao().insertInTx(Arrays.asList(
                new GuideTourStopPoint(1L, 1L, 3f), new GuideTourStopPoint(2L, 1L, 1f), new GuideTourStopPoint(3L, 2L, 2f)));
        TourPersistence tours = new TourPersistence(session);

        assertEquals(Float.valueOf(1f), tours.getTourStop(2L).getRank());
        assertNull(tours.getTourStop(9L));
        // No stop has rank 1.5, so this lookup matches ranks exactly rather than taking the
        // nearest one.
        assertNull(tours.getTourStopByRank(1L, 1.5f));
        // The first argument is the tour: stop 2 does have rank 1, but tour 2 has no stops.
        assertNull(tours.getTourStopByRank(2L, 1f));
        List<Long> points = new ArrayList<>();
        for (GuideTourStopPoint point : tours.getTourStopPoints(1L)) {
            points.add(point.getId());
        }
        // Points come back ordered by their third value: point 2 (1f) before point 1 (3f). Point 3
        // belongs to stop 2 and is left out.
        assertEquals(Arrays.asList(2L, 1L), points);
        // An unknown stop gives an empty list, not null.
        assertTrue(tours.getTourStopPoints(9L).isEmpty());
    }

    @Test
    public void preferencesAreKeptPerProductAndTour() {
        TourPreferences preferences = new TourPreferences(RuntimeEnvironment.getApplication());
        preferences.setCurrentStopPosition("expo", 1L, 2f);
        preferences.setEnrouteToStop("expo", 1L, false);
        preferences.setCurrentMediaTrack("expo", 1L, 7L);

        assertEquals(2f, preferences.getCurrentStopPosition("expo", 1L), 0f);
        // An unset position reads -1, and a value saved for expo/1 is not visible under another
        // tour or another product.
        assertEquals(-1f, preferences.getCurrentStopPosition("expo", 2L), 0f);
        assertEquals(-1f, preferences.getCurrentStopPosition("fair", 1L), 0f);
        // When unset, the en-route flag reads true and the media track reads 0.
        assertTrue(preferences.isEnrouteToStop("fair", 1L));
        assertEquals(0L, preferences.getCurrentMediaTrack("expo", 2L));

        // reset clears the position and the en-route flag for the listed tours, but the media
        // track 7 survives it.
        preferences.reset("expo", Arrays.asList(1L));
        assertEquals(-1f, preferences.getCurrentStopPosition("expo", 1L), 0f);
        assertTrue(preferences.isEnrouteToStop("expo", 1L));
        assertEquals(7L, preferences.getCurrentMediaTrack("expo", 1L));
    }
}
