package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.sydato.android.messaging.event.ActionBarChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * The item's cover image, hidden when it has none. While it shows, the action bar lies over it;
 * once it is scrolled out of sight the bar stands on its own, and each change is posted as an
 * ActionBarChangeEvent.
 */
public class CoverImageView extends ImageView implements ViewTreeObserver.OnScrollChangedListener {

    private final Rect visible = new Rect();
    /**
     * Starts INVISIBLE to match a cover that is on screen, so nothing is posted until the cover
     * first leaves sight.
     */
    private int barVisibility = View.INVISIBLE;

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the context is not a DetailsContext, so it is not cast. No image
        // hides the view.
        String image = isInEditMode() ? null : ((DetailsContext) context).getImage();
        if (image == null) {
            setVisibility(GONE);
        } else {
            setImageURI(Uri.parse(image));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, and removed on detach, so the tree observer does not
        // keep calling a detached view.
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollChanged() {
        // A hidden cover, one with no image, never posts, and the bar keeps its state.
        if (getVisibility() != VISIBLE) {
            return;
        }
        // While any part of the cover is on screen the event carries INVISIBLE; once the cover is
        // fully out of sight it carries VISIBLE.
        int visibility = getLocalVisibleRect(visible) ? View.INVISIBLE : View.VISIBLE;
        // Posts only when the state flips, not on every scroll step.
        if (visibility != barVisibility) {
            barVisibility = visibility;
            EventBus.getDefault().post(new ActionBarChangeEvent(visibility));
        }
    }
}
