package com.sydato.android.persistence.migration;

import org.joda.time.DateTimeZone;

/**
 * A guide as schedule items and their alarms need it.
 */
public interface GuideProvider {

    /**
     * Check this first: GuideGuideProvider's other methods throw when it is false.
     */
    boolean exists();

    String getProductIdentifier();

    String getDatabasePath();

    int getGuideId();

    DateTimeZone getDateTimeZone();
}
