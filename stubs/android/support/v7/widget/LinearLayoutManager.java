// Stand-in for the support LinearLayoutManager (android.support.v7.widget, not on Maven Central):
// the platform's own copy in android-all, com.android.internal.widget.LinearLayoutManager.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends com.android.internal.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }
}
