// Stand-in for the support DrawerLayout (android.support.v4.widget, not on Maven Central): a
// FrameLayout whose first child is the content and whose children with a horizontal layout_gravity
// (start/end/left/right) are drawers. A closed drawer is hidden; an open one shows over the content
// with the scrim colour behind it and the shadow at its edge, and a tap outside it closes it. The
// DrawerListener hears every opening and closing. No sliding animation.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;

    private DrawerListener mListener;
    private int mScrimColor = 0x99000000;
    private Drawable mShadow;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    /** Sets the shadow drawn along the edge of open drawers; gravity is accepted for any drawer. */
    public void setDrawerShadow(int resId, int gravity) {
        mShadow = getResources().getDrawable(resId);
        invalidate();
    }

    private int absoluteGravity(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    /** Gravity.LEFT or Gravity.RIGHT for a drawer, otherwise 0. */
    private int drawerGravity(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int absolute = gravity == LayoutParams.UNSPECIFIED_GRAVITY ? 0 : absoluteGravity(gravity);
        return absolute == Gravity.LEFT || absolute == Gravity.RIGHT ? absolute : 0;
    }

    private boolean isDrawerView(View child) {
        return drawerGravity(child) != 0;
    }

    private View findDrawer(int gravity) {
        int wanted = absoluteGravity(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && drawerGravity(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawerView(child)) {
            child.setVisibility(INVISIBLE);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        if (drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            if (mListener != null) {
                // There is one slide call at 1 and only STATE_IDLE. The support class reports the
                // offsets in between and STATE_SETTLING while it animates.
                mListener.onDrawerSlide(drawer, 1f);
                mListener.onDrawerOpened(drawer);
                mListener.onDrawerStateChanged(STATE_IDLE);
            }
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        closeDrawer(drawer);
    }

    private void closeDrawer(View drawer) {
        if (drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(INVISIBLE);
            if (mListener != null) {
                mListener.onDrawerSlide(drawer, 0f);
                mListener.onDrawerClosed(drawer);
                mListener.onDrawerStateChanged(STATE_IDLE);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean openDrawer = isDrawerView(child) && child.getVisibility() == VISIBLE;
        if (openDrawer) {
            // The full scrim colour covers everything drawn before the drawer. The support
            // DrawerLayout scales its alpha by the slide offset.
            canvas.drawColor(mScrimColor);
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (openDrawer && mShadow != null) {
            int width = mShadow.getIntrinsicWidth();
            int edge = drawerGravity(child) == Gravity.LEFT ? child.getRight() : child.getLeft() - width;
            mShadow.setBounds(edge, child.getTop(), edge + width, child.getBottom());
            mShadow.draw(canvas);
        }
        return result;
    }

    /** A touch that starts outside an open drawer closes it and goes no further. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This closes on the down event, while the support class closes on the up of a tap on the
        // content.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDrawerView(child) && child.getVisibility() == VISIBLE
                        && (ev.getX() < child.getLeft() || ev.getX() >= child.getRight())) {
                    closeDrawer(child);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }
}
