/*
 * Hosts the RecyclerView of the signed-in user's connections and links it to an
 * AttendeesConnectionsAdapter. onFinishInflate finds the list and gives it a vertical layout
 * manager, so setAdapter works only after inflation. When the adapter finishes loading, the loaded
 * connections are posted as a ConnectionsLoadedEvent for other screens to pick up. search and
 * refresh forward to the adapter and do nothing until one is set.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;
import com.sydato.android.app.activity.user_profile.ConnectionsLoadedEvent;
import com.sydato.android.ui.view.LinearLayoutManagerWithCustomScrollers;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AttendeesConnectionListContainerView extends RelativeLayout {
    private RecyclerView mConnectionsListView;
    private AttendeesConnectionsAdapter mAdapter;

    public AttendeesConnectionListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds another header decoration, so calling it twice on the same list stacks
     * decorations.
     */
    public void setAdapter(AttendeesConnectionsAdapter adapter) {
        mAdapter = adapter;
        mAdapter.setLoadingFinishedListener(mLoadingFinishedListener);
        mConnectionsListView.setAdapter(adapter);
        mConnectionsListView.addItemDecoration(mAdapter.getHeaderDecor());
    }

    public int getChildAdapterPosition(View view) {
        return mConnectionsListView.getChildAdapterPosition(view);
    }

    public RecyclerView getConnectionsListView() {
        return mConnectionsListView;
    }

    public AttendeesConnectionsAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the list is not looked up, so mConnectionsListView stays null
        // there.
        if (!isInEditMode()) {
            mConnectionsListView = (RecyclerView) findViewById(R.id.connectionsList);
            LinearLayoutManagerWithCustomScrollers llm = new LinearLayoutManagerWithCustomScrollers(getContext());
            llm.setOrientation(LinearLayoutManagerWithCustomScrollers.VERTICAL);
            mConnectionsListView.setLayoutManager(llm);
        }
    }

    protected void search(String query) {
        if (mAdapter != null) {
            mAdapter.search(query);
        }
    }

    protected void refresh() {
        if (mAdapter != null) {
            mAdapter.refresh();
        }
    }

    /**
     * Passes the loaded items straight to the event bus.
     */
    private LoadingFinishedListener<ConnectionUser> mLoadingFinishedListener = new LoadingFinishedListener<ConnectionUser>() {
        @Override
        public void onFinished(List<ConnectionUser> items) {
            EventBus.getDefault().post(new ConnectionsLoadedEvent(items));
        }
    };
}
