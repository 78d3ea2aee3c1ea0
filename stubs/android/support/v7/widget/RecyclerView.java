// Stand-in for the support RecyclerView (android.support.v7.widget, not on Maven Central): the
// platform's own copy in android-all, com.android.internal.widget.RecyclerView, whose Adapter,
// ViewHolder and LayoutManager member types the code uses as they are. OnScrollListener is
// redeclared so that listeners receive this class.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends com.android.internal.widget.RecyclerView {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onScrollStateChanged still receives the internal RecyclerView type.
     */
    public abstract static class OnScrollListener extends com.android.internal.widget.RecyclerView.OnScrollListener {
        @Override
        public final void onScrolled(com.android.internal.widget.RecyclerView recyclerView, int dx, int dy) {
            onScrolled((RecyclerView) recyclerView, dx, dy);
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
