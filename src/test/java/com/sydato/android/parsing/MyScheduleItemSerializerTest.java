/*
 * Checks MyScheduleItemSerializer, registered as Gson's adapter for MyScheduleItem, with a round
 * trip through JSON and with the JSON of a sparse item. The test needs no Android runtime, so it
 * runs without Robolectric.
 */
package com.sydato.android.parsing;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.android.MyScheduleItem;

import org.junit.Test;

public class MyScheduleItemSerializerTest {

    private final Gson gson = new GsonBuilder().registerTypeAdapter(MyScheduleItem.class, new MyScheduleItemSerializer()).create();

    @Test
    public void itemSurvivesTheRoundTripExceptItsReceivedVersion() {
        MyScheduleItem item = new MyScheduleItem(12L, 7, "expo", 900000L, 1700000000000L, 5L, true, 3);
        // Serialized and parsed with the same Gson, so both directions go through the registered
        // adapter.
        MyScheduleItem back = gson.fromJson(gson.toJson(item, MyScheduleItem.class), MyScheduleItem.class);
        assertEquals(Long.valueOf(12), back.getId());
        assertEquals(Integer.valueOf(7), back.getGuideId());
        assertEquals("expo", back.getProductIdentifier());
        assertEquals(Long.valueOf(900000), back.getPrior());
        assertEquals(Long.valueOf(1700000000000L), back.getEdited());
        assertEquals(true, back.getHidden());
        assertEquals(Integer.valueOf(3), back.getStatus());
        // Every value set above comes back except the received one, which reads 0 after the trip.
        assertEquals(Long.valueOf(0), back.getReceived());
    }

    @Test
    public void unsetFieldsAreLeftOut() {
        MyScheduleItem item = new MyScheduleItem();
        item.setId(12L);
        // Only the id is set, and it is written under event_id; the null fields produce no keys.
        assertEquals("{\"event_id\":12}", gson.toJson(item, MyScheduleItem.class));
    }
}
