// Stand-in for the support ActivityCompat under its obfuscated name android.support.v4.app.d_2 (not
// on Maven Central): the platform Activity's own calls. a(Activity, String[], int) =
// requestPermissions, a(Activity, Intent, Bundle) = startActivity with options.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class d_2 {
    /** requestPermissions */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** startActivity */
    public static void a(Activity activity, Intent intent, Bundle options) {
        activity.startActivity(intent, options);
    }
}
