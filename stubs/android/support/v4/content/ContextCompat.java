// Stand-in for the support ContextCompat (android.support.v4.content, not on Maven Central): the
// platform Context's own call.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23 here, unlike ContextCompat.
        return context.checkSelfPermission(permission);
    }
}
