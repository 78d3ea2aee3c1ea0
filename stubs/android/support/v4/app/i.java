// Stand-in for the support ActivityOptionsCompat under its obfuscated name android.support.v4.app.i
// (not on Maven Central): the platform ActivityOptions. Static a(Context, int, int) =
// makeCustomAnimation, a() = toBundle.
package android.support.v4.app;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;

public class i {
    private final ActivityOptions mOptions;

    private i(ActivityOptions options) {
        mOptions = options;
    }

    /** makeCustomAnimation */
    public static i a(Context context, int enterResId, int exitResId) {
        return new i(ActivityOptions.makeCustomAnimation(context, enterResId, exitResId));
    }

    /** toBundle */
    public Bundle a() {
        return mOptions.toBundle();
    }
}
