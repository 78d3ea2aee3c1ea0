/*
 * Adapts a downloaded Guide to GuideProvider by passing each call straight through to it. Only
 * exists() checks for null, so callers must check exists() first: the other methods call into the
 * guide and throw NullPointerException when it is null.
 */
package com.sydato.android.persistence.migration;

import com.sydato.android.util.Guide;

import org.joda.time.DateTimeZone;

/**
 * A downloaded guide as GuideProvider; a null guide (not downloaded) does not exist.
 */
public class GuideGuideProvider implements GuideProvider {

    private final Guide guide;

    public GuideGuideProvider(Guide guide) {
        this.guide = guide;
    }

    @Override
    public boolean exists() {
        return guide != null;
    }

    @Override
    public String getProductIdentifier() {
        return guide.getProductIdentifier();
    }

    @Override
    public String getDatabasePath() {
        return guide.getDatabasePath();
    }

    @Override
    public int getGuideId() {
        return guide.getGuideId();
    }

    @Override
    public DateTimeZone getDateTimeZone() {
        return guide.getSummary().dateTimeZone;
    }
}
