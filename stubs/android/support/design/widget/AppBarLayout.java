// Stand-in for the design library's AppBarLayout (android.support.design.widget, not on Maven
// Central): a vertical LinearLayout that reports its vertical offset (0 = fully expanded, negative
// when a parent has moved it up) to its listeners after each layout in which it changed. There is
// no CoordinatorLayout here to scroll it. AppBarLayout.a_2 = OnOffsetChangedListener.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    private final List<a_2> mListeners = new ArrayList<>();
    private Integer mLastOffset;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(a_2 listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
            mLastOffset = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int offset = Math.min(0, getTop() + (int) getTranslationY());
        if (mLastOffset == null || mLastOffset != offset) {
            mLastOffset = offset;
            for (a_2 listener : new ArrayList<>(mListeners)) {
                listener.onOffsetChanged(this, offset);
            }
        }
    }

    /** OnOffsetChangedListener. */
    public interface a_2 {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
