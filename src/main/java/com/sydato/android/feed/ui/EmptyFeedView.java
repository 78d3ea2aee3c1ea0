/*
 * Inflated view for an empty feed. Once inflated, it shows its create-post button only when user
 * posting is not disabled. A click on that button posts a sticky OpenCreatePostEvent on the
 * default EventBus.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.messaging.event.OpenCreatePostEvent;
import com.sydato.android.util.FeedUtil;

import de.greenrobot.event.EventBus;

public class EmptyFeedView extends LinearLayout {

    public EmptyFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout editor preview skips the lookups and FeedUtil calls below.
        if (isInEditMode()) {
            return;
        }

        View createPostButton = findViewById(R.id.emptyFeedButton);
        if (createPostButton != null) {
            // The button starts hidden, so it stays gone whenever posting is disabled.
            createPostButton.setVisibility(View.GONE);

            if (!FeedUtil.isUserPostingDisabled()) {
                createPostButton.setVisibility(View.VISIBLE);
                createPostButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Because the event is sticky, a subscriber that registers after the click
                        // still receives it.
                        EventBus.getDefault().postSticky(new OpenCreatePostEvent());

                    }
                });
            }
        }
    }

}
