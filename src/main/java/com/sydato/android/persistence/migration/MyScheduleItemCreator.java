/*
 * Holds everything an item needs at construction and builds the item only in toMyScheduleItem. The
 * guide's id, the product identifier and the timestamp are read at that point, so each call
 * returns a new item with the current edit time.
 */
package com.sydato.android.persistence.migration;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.core.sync.TimestampProvider;
import com.sydato.android.guide.GuideEvent;

import java.util.concurrent.TimeUnit;

/**
 * A new, shown My Schedule item for an event of a guide: its reminder minutesPrior minutes before
 * (kept in milliseconds), edited now and marked with the version that the next sync sends.
 */
public class MyScheduleItemCreator {

    private final int minutesPrior;
    private final long eventId;
    private final GuideProvider guideProvider;
    private final TimestampProvider timestampProvider;
    private final long version;

    public MyScheduleItemCreator(int minutesPrior, long eventId, GuideProvider guideProvider,
                                 TimestampProvider timestampProvider, long version) {
        this.minutesPrior = minutesPrior;
        this.eventId = eventId;
        this.guideProvider = guideProvider;
        this.timestampProvider = timestampProvider;
        this.version = version;
    }

    public MyScheduleItemCreator(int minutesPrior, GuideEvent event, GuideProvider guideProvider,
                                 TimestampProvider timestampProvider, long version) {
        // Takes the id from the event, so the event must not be null.
        this(minutesPrior, event.getId(), guideProvider, timestampProvider, version);
    }

    public MyScheduleItem toMyScheduleItem() {
        MyScheduleItem item = new MyScheduleItem();
        // The item's id is the guide event's id, which ties the item to that event within its
        // guide.
        item.setId(eventId);
        item.setGuideId(guideProvider.getGuideId());
        item.setProductIdentifier(guideProvider.getProductIdentifier());
        // Example: 15 minutes becomes 900000 milliseconds.
        item.setPrior(TimeUnit.MINUTES.toMillis(minutesPrior));
        item.setEdited(timestampProvider.getTimestamp());
        item.setReceived(version);
        item.setHidden(false);
        return item;
    }
}
