// Stand-in for the design library's AppBarLayout (android.support.design.widget, not on Maven
// Central): a vertical LinearLayout that reports its vertical offset (0 = fully expanded, negative
// when moved up) to its listeners after each layout in which it changed, and to a listener added
// after the layout that adding it asks for (the design library's runs at every layout). There is no
// CoordinatorLayout here: the bar follows the vertical scrolls of its scrolling sibling's content
// as the design library's scrolling behaviour does (the ViewPager stand-in hands them on): it
// moves up (by its top margin, so that the siblings laid out below it follow) until only its
// minimum height shows, and back down once the content is at its top.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    private final List<OnOffsetChangedListener> mListeners = new ArrayList<>();
    private Integer mLastOffset;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
            mLastOffset = null;
            requestLayout();
        }
    }

    /**
     * The content scrolling up moves the bar up first.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0) {
            consumed[1] = offsetBy(-dy);
        }
    }

    /**
     * A scroll down that the content could not take (it is at its top) moves the bar down.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed < 0) {
            offsetBy(-dyUnconsumed);
        }
    }

    /**
     * Moves the bar by up to the change, between expanded and its minimum height, and lays the
     * parent out again at once (a finger's next move is measured from there); returns how far the
     * bar moved up.
     */
    private int offsetBy(int change) {
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        int offset = Math.max(getMinimumHeight() - getHeight(), Math.min(0, params.topMargin + change));
        int moved = params.topMargin - offset;
        params.topMargin = offset;
        setLayoutParams(params);
        View parent = (View) getParent();
        // Lays the parent out at once. The library's behaviour only offsets the bar, without a new
        // layout.
        parent.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.EXACTLY));
        parent.layout(parent.getLeft(), parent.getTop(), parent.getRight(), parent.getBottom());
        return moved;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int offset = Math.min(0, getTop() + (int) getTranslationY());
        if (mLastOffset == null || mLastOffset != offset) {
            mLastOffset = offset;
            for (OnOffsetChangedListener listener : new ArrayList<>(mListeners)) {
                listener.onOffsetChanged(this, offset);
            }
        }
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
