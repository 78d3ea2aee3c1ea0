/*
 * Inflates the join-the-fun card and wires its add-photo button. A tap records a PHOTO_UPLOAD feed
 * interaction under the fixed card type "join_the_fun" and posts a sticky JOIN_THE_FUN FeedEvent;
 * the photo flow is left to whatever subscribes to that event.
 */
package com.sydato.android.feed.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.component.ComponentButton;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.FeedUtil;

import de.greenrobot.event.EventBus;

public class ViewHolderJoinTheFun extends RecyclerView.ViewHolder {
    public ViewHolderJoinTheFun(View v) {
        super(v);
    }

    public static ViewHolderJoinTheFun create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.join_the_fun, parent, false);

        return new ViewHolderJoinTheFun(v);
    }

    public static void configure(RecyclerView.ViewHolder viewHolder) {
        // Click listener for the add photo button
        ComponentButton joinTheFunAddPhotoButton = (ComponentButton) viewHolder.itemView.findViewById(R.id.joinTheFunAddPhotoButton);
        joinTheFunAddPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                FeedUtil.trackCardInteraction("join_the_fun", AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.PHOTO_UPLOAD);

                // Posted sticky, so EventBus keeps it as the latest FeedEvent and also delivers it
                // to subscribers that register for sticky events later.
                FeedEvent event = new FeedEvent(FeedEvent.EventType.JOIN_THE_FUN);
                EventBus.getDefault().postSticky(event);
            }
        });
    }
}
