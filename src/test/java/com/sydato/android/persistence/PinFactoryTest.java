/*
 * Checks how PinFactory turns events, locations and points of interest from the guide written by
 * DetailsGuide into map pins. Interactive pins carry a map id and Google Maps POI pins a POI id.
 * The second test adds event and POI locations to the same session to cover a location that lies
 * on no map.
 */
package com.sydato.android.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydato.android.app.activity.guide.details.DetailsGuide;
import com.sydato.android.controller.Pin;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideEventLocation;
import com.sydato.android.guide.GuidePoiLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinFactoryTest {

    private DaoSession session;
    private PinFactory factory;

    @Before
    public void downloadGuide() {
        // DetailsGuide.write returns the session of the guide it writes; each test gets a new
        // factory over it.
        session = DetailsGuide.write(RuntimeEnvironment.getApplication());
        factory = new PinFactory(session);
    }

    @Test
    public void aLocationGivesOnePinPerMapWithItsRegionsAndGoogleMapsItsOwn() {
        List<Pin> hall = factory.fromEvent(2);
        assertEquals(1, hall.size());
        assertEquals(1, ((Pin.Interactive) hall.get(0)).mapId);

        List<Pin> room = factory.fromLocation(11);
        assertEquals(2, room.size());
        // Location 11 is on two maps whose ids sum to 3, so the check does not depend on the order
        // of the two pins.
        assertEquals(3, ((Pin.Interactive) room.get(0)).mapId + ((Pin.Interactive) room.get(1)).mapId);

        List<Pin> place = factory.fromPoi(5);
        assertEquals(2, place.size());
        assertEquals(5, ((Pin.GmapPoiPin) place.get(0)).poiId);
        // POI 5's pins come with location 12 first, then 10.
        assertEquals(12, place.get(0).locationId);
        assertEquals(10, place.get(1).locationId);

        // Location 12 asked for alone makes fromLocation throw, though it gave a pin as part of
        // POI 5 above.
        try {
            factory.fromLocation(12);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void anUnmappedLocationFallsBackOnlyWhenOtherPinsWereFound() {
        // Location 13 on its own yields no pins.
        assertTrue(factory.fromLocation(13).isEmpty());

        session.getGuideEventLocationDao().insertInTx(Arrays.asList(new GuideEventLocation(null, 3L, 10L), new GuideEventLocation(null, 3L, 13L)));
        List<Pin> event = factory.fromEvent(3);
        assertEquals(2, event.size());
        // With location 10 beside it, 13 falls back to the pin found for 10, so the same Pin
        // object is listed twice.
        assertSame(event.get(0), event.get(1));

        session.getGuidePoiLocationDao().insertInTx(Arrays.asList(new GuidePoiLocation(null, 6L, 12L), new GuidePoiLocation(null, 6L, 13L)));
        List<Pin> place = factory.fromPoi(6);
        assertEquals(2, place.size());
        assertEquals(13, place.get(1).locationId);
        // For POI 6, location 13 again takes a pin from the other location, here one on map 1.
        assertEquals(1, ((Pin.Interactive) place.get(1)).mapId);
    }
}
