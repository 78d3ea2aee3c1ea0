package com.sydato.android.persistence.migration;

import com.sydato.android.guide.GuideEvent;

/**
 * Takes the guide provider as an argument, so one implementation can serve any guide.
 */
public interface GuideEventProvider {

    /** The event with this id in the guide's database, or null. */
    GuideEvent getGuideEvent(GuideProvider guideProvider, long eventId);
}
