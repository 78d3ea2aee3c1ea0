// Stub: Picasso under the obfuscated name com.squareup.picasso.s. A thin class over the
// Picasso.with(context) singleton (com.squareup.picasso:picasso:2.5.2), so s.a(context) and
// Picasso.with(context) share one Picasso.
package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class s {

    private final Picasso picasso;

    private s(Picasso picasso) {
        this.picasso = picasso;
    }

    /** with(context) */
    public static s a(Context context) {
        return new s(Picasso.with(context));
    }

    /** load(path) */
    public x a(String path) {
        return new x(picasso.load(path));
    }

    /** load(file) */
    public x a(File file) {
        return new x(picasso.load(file));
    }

    /** load(uri) */
    public x a(Uri uri) {
        return new x(picasso.load(uri));
    }

    /** cancelRequest(target) */
    public void a(ac target) {
        picasso.cancelRequest(target);
    }

    /** Picasso.LoadedFrom */
    public enum d_2 {
        MEMORY, DISK, NETWORK
    }
}
