// Stand-in for the design library's Snackbar (android.support.design.widget, not on Maven
// Central): a message bar, a TextView added at the bottom of the screen's content frame (or the
// nearest frame above the given view) and removed again after its duration.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final ViewGroup mParent;
    private final TextView mView;
    private final int mDuration;

    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        mView = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        mView.setPadding(padding, padding, padding, padding);
        mView.setBackgroundColor(0xFF323232);
        mView.setTextColor(Color.WHITE);
        mView.setText(text);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar(parent, text, duration);
    }

    /**
     * The design library would pick a CoordinatorLayout above the view first; this stub only seeks
     * the content frame or the nearest FrameLayout.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = view instanceof ViewGroup ? (ViewGroup) view : null;
        for (ViewParent p = view.getParent(); p instanceof ViewGroup; p = p.getParent()) {
            ViewGroup group = (ViewGroup) p;
            if (group.getId() == android.R.id.content) {
                return group;
            }
            if (group instanceof FrameLayout) {
                fallback = group;
            }
        }
        return fallback;
    }

    /**
     * Unlike the design library, there is no queue or animation: each bar is added at once, even
     * while another shows.
     */
    public void show() {
        if (mView.getParent() == null) {
            if (mParent instanceof FrameLayout) {
                mParent.addView(mView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            } else {
                mParent.addView(mView);
            }
        }
        mView.removeCallbacks(mDismiss);
        mView.postDelayed(mDismiss, mDuration == LENGTH_LONG ? 2750 : 1500);
    }

    public void dismiss() {
        mView.removeCallbacks(mDismiss);
        if (mView.getParent() != null) {
            mParent.removeView(mView);
        }
    }
}
