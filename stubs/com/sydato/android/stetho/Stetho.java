// Stand-in for the app's hook into the Stetho debugging library (network inspection through a
// desktop browser's developer tools), which only debug builds carry: as in a release build, it
// leaves the HTTP client as it is.
package com.sydato.android.stetho;

import com.squareup.okhttp.OkHttpClient;

public class Stetho {

    public static void enable(OkHttpClient client) {
    }
}
