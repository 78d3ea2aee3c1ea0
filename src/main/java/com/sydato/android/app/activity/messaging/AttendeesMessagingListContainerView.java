/*
 * Wraps a RecyclerView found among the view's inflated children. It gives the RecyclerView a
 * linear layout manager, and it passes adapter setup and position lookups through to it.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeesMessagingAdapter;
import com.sydato.android.app.activity.attendees.LoadingFinishedListener;
import com.sydato.android.model.PublicUser;

/**
 * Holds the list of suggested attendees to message. setAdapter must only be called after
 * onFinishInflate has found that list.
 */
public class AttendeesMessagingListContainerView extends FrameLayout {
    /**
     * Null until onFinishInflate runs, and setAdapter and getChildAdapterPosition both dereference
     * it.
     */
    private RecyclerView mAttendeesListView;

    public AttendeesMessagingListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The loading listener goes onto the adapter before the adapter is attached to the list.
     */
    public void setAdapter(AttendeesMessagingAdapter adapter, LoadingFinishedListener<PublicUser> loadingFinishedListener) {
        adapter.setLoadingFinishedListener(loadingFinishedListener);
        mAttendeesListView.setAdapter(adapter);
    }

    public int getChildAdapterPosition(View view) {
        // The view must be a child of the inner list, not of this frame.
        return mAttendeesListView.getChildAdapterPosition(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAttendeesListView = (RecyclerView) findViewById(R.id.suggestedAttendeesList);
        // The single-argument LinearLayoutManager lays items out vertically; a RecyclerView
        // without a layout manager shows no items.
        mAttendeesListView.setLayoutManager(new LinearLayoutManager(getContext()));
    }
}
