// Stand-in for appcompat's ContextThemeWrapper (android.support.v7.view, not on Maven Central): the
// platform ContextThemeWrapper, a context with a theme style on top.
package android.support.v7.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
