package com.sydato.android.model;

import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * Names a downloaded guide in an intent's extras, under "guideId".
 */
public class GuideParams {

    private static final String GUIDE_ID = "guideId";

    private final int guideId;

    public GuideParams(int guideId) {
        this.guideId = guideId;
    }

    /**
     * Throws IllegalArgumentException when the extras name no guide.
     */
    public GuideParams(Bundle extras) {
        Object value = extras.get(GUIDE_ID);
        // Also rejects a missing key, for which Bundle.get returns null, and any non-numeric
        // value.
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException("No guide id in the extras");
        }
        // Any Number is accepted, so a long id is narrowed to int.
        this.guideId = ((Number) value).intValue();
    }

    public void setAsExtras(Intent intent) {
        // Stored as an int, which the Bundle constructor reads back.
        intent.putExtra(GUIDE_ID, guideId);
    }

    /**
     * The downloaded guide with this id, or null when it is not downloaded.
     */
    public Guide getGuide() {
        return GuideSet.get().getDownloadedWithId(guideId);
    }
}
