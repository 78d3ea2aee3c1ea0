package com.calroto.sdk.internal.messaging;

import android.net.Uri;

/**
 * An object of the public model that the cache holds once per id and reports changes of.
 */
public interface Changeable {
    Uri getId();

    /**
     * The cache reports a change to this object as DELETE when this is true, otherwise as UPDATE.
     */
    boolean isDeleted();
}
