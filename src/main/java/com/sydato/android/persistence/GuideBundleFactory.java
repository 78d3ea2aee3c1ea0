/*
 * Creates a fresh GuideBundle on every call, so nothing is cached or shared between calls.
 */
package com.sydato.android.persistence;

import android.content.Context;

public class GuideBundleFactory {

    public static GuideBundle get(String productIdentifier, Context context) {
        return new GuideBundle(productIdentifier, context);
    }
}
