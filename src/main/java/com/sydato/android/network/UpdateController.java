package com.sydato.android.network;

import java.util.HashSet;
import java.util.Set;

/**
 * The guides whose update is being written, by product identifier; their databases are not to be
 * written by anything else meanwhile. The update marks its guide while it runs.
 */
public class UpdateController {

    private static final Set<String> UPDATING = new HashSet<>();

    public static synchronized void setGuideUpdating(String productIdentifier, boolean updating) {
        if (updating) {
            UPDATING.add(productIdentifier);
        } else {
            // A set, so an identifier marked twice is cleared by a single unmark. An update that
            // never unmarks leaves its guide blocked.
            UPDATING.remove(productIdentifier);
        }
    }

    public static synchronized boolean isGuideUpdating(String productIdentifier) {
        return UPDATING.contains(productIdentifier);
    }
}
