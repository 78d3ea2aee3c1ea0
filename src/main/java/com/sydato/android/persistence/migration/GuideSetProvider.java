package com.sydato.android.persistence.migration;

import com.sydato.android.util.Guide;

/**
 * The downloaded guides, as the migration looks them up.
 */
public interface GuideSetProvider {

    /** The downloaded guide with this product identifier, or null. */
    Guide get(String productIdentifier);
}
