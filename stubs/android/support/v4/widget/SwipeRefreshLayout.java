// Stand-in for the support SwipeRefreshLayout (android.support.v4.widget, not on Maven Central): a
// FrameLayout around one scrolling child. Pulling down by 64dp while the child is at its top starts
// a refresh: a spinning ProgressBar shows at the top and the listener's onRefresh is called, until
// setRefreshing(false).
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * trackPull serves both intercepted and own touch events, and takes over the gesture once a pull
 * passes the touch slop while no child can scroll up; the ProgressBar is added on the first
 * refresh and is skipped by that scroll check.
 */
public class SwipeRefreshLayout extends FrameLayout {
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private OnRefreshListener mListener;
    private ProgressBar mProgress;
    private ColorStateList mColor;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mDownY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        // Only the first color is kept here, while the library's SwipeRefreshLayout cycles its
        // spinner through all the given colors.
        mColor = ColorStateList.valueOf(getResources().getColor(colorResIds[0]));
        if (mProgress != null) {
            mProgress.setIndeterminateTintList(mColor);
        }
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing && mProgress == null) {
            mProgress = new ProgressBar(getContext());
            mProgress.setIndeterminate(true);
            if (mColor != null) {
                mProgress.setIndeterminateTintList(mColor);
            }
            addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        if (mProgress != null) {
            mProgress.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    private boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mProgress && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackPull(ev);
        return true;
    }

    /** Follows a downward pull; true once it is one. A pull released past the trigger refreshes. */
    private boolean trackPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && !mRefreshing && !canChildScrollUp() && ev.getY() - mDownY > mTouchSlop) {
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged && ev.getY() - mDownY > mTriggerDistance) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
