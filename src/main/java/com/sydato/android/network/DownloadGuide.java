package com.sydato.android.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A guide's download. The version of each guide picked from the search results is kept by guide
 * id for the download to ask for.
 */
public class DownloadGuide {

    public static final Map<Integer, Integer> guideVersionsHack = new ConcurrentHashMap<>();

    /**
     * Posted when a guide's download is cancelled.
     */
    public static class Cancelled {
        public final String productIdentifier;

        public Cancelled(String productIdentifier) {
            this.productIdentifier = productIdentifier;
        }
    }
}
