// Stand-in for appcompat's ContextThemeWrapper under its obfuscated name
// android.support.v7.view.d_2 (not on Maven Central): the platform ContextThemeWrapper, a context
// with a theme style on top.
package android.support.v7.view;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class d_2 extends ContextThemeWrapper {
    public d_2(Context base, int themeResId) {
        super(base, themeResId);
    }
}
