// Stand-in for the support ContextCompat under its obfuscated name android.support.v4.content.a_2
// (not on Maven Central): the platform Context's own call. a(Context, String) =
// checkSelfPermission.
package android.support.v4.content;

import android.content.Context;

public class a_2 {
    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
