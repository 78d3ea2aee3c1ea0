// Stand-in for the support MenuItemCompat under its obfuscated name android.support.v4.view.r (not
// on Maven Central): a(MenuItem, int) = setShowAsAction, the platform MenuItem's own call.
package android.support.v4.view;

import android.view.MenuItem;

public class r {
    /** setShowAsAction */
    public static void a(MenuItem item, int actionEnum) {
        item.setShowAsAction(actionEnum);
    }
}
