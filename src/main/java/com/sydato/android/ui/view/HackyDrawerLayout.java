package com.sydato.android.ui.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A DrawerLayout that survives the touch errors a multi-touch gesture can raise while intercepting,
 * and lets its listener take the Back key first.
 */
public class HackyDrawerLayout extends DrawerLayout {

    private Listener listener;

    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        // The same listener also receives the drawer's open, close and slide events.
        setDrawerListener(listener);
    }

    /**
     * Returns true when the listener consumed Back.
     */
    public boolean onBackPressed() {
        return listener != null && listener.onBackPressed(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public interface Listener extends DrawerLayout.DrawerListener {
        boolean onBackPressed(HackyDrawerLayout layout);
    }
}
