/*
 * Loads the sessions for one feed card and hands them to a SessionCardView. The constructor builds
 * a track query from the card's session ids and creates the view with no adapter, so it shows
 * progress. It then takes over the item view's tag and attach listener from any earlier instance,
 * registers on the EventBus and starts a load. Each finished load either creates the adapter and
 * gives it to the view or refreshes the existing adapter. Refresh events and onMessage start new
 * loads, but only when no load is in flight.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydato.android.core.messaging.MessageListener;
import com.sydato.android.feed.EventsForTrackQuery;
import com.sydato.android.feed.LoadSessionItems;
import com.sydato.android.feed.model.card.SessionCard;
import com.sydato.android.messaging.event.Event;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * Wrapper for loading and interacting with a list of Session rows.  Used in an upcoming session
 * feed card.
 */
public class UpcomingSessionsAdapterView implements MessageListener, View.OnAttachStateChangeListener {

    /**
     * Passed to both the query and the loader so they use the same value.
     */
    private final int HOUR_OFFSET = 4;

    /**
     * The Adapter for the Session list.
     */
    private ScheduleRecyclerCursorAdapter mScheduleCursorAdapter;

    private SessionCardView mView;
    private Context mContext;
    private RecyclerView.ViewHolder mViewHolder;
    private int mSessionCardType;
    private LocalDate mDate;
    private LoadSessionItems mLoadItems;
    private EventsForTrackQuery mQuery;


    public UpcomingSessionsAdapterView(Context context, RecyclerView.ViewHolder viewHolder, SessionCard sessionCard, int sessionCardType) {

        this.mContext = context;
        this.mViewHolder = viewHolder;
        mDate = LocalDate.now();
        mSessionCardType = sessionCardType;
        mQuery = initQuery(sessionCard, sessionCardType);
        // getAdapter() is still null here, because the adapter is created only after the first
        // load, so the view starts in its loading state.
        mView = new SessionCardView(viewHolder.itemView, mContext, viewHolder,
                getAdapter(), getDate(),mSessionCardType);
        // The instance is on the event bus, so that Refresh events reload it, while its view is
        // attached; a card bound again in the same view takes the place of the one before it.
        if (viewHolder.itemView.getTag() instanceof UpcomingSessionsAdapterView) {
            // The earlier instance loses its attach listener and bus registration, so Refresh
            // events no longer reload it.
            UpcomingSessionsAdapterView previous = (UpcomingSessionsAdapterView) viewHolder.itemView.getTag();
            viewHolder.itemView.removeOnAttachStateChangeListener(previous);
            EventBus.getDefault().unregister(previous);
        }
        viewHolder.itemView.setTag(this);
        viewHolder.itemView.addOnAttachStateChangeListener(this);
        EventBus.getDefault().register(this);
        loadEvents();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The constructor may already have registered this instance, and greenrobot EventBus
        // rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers posted Refresh events to this method on the main thread.
     */
    public void onEventMainThread(UpcomingSessionsAdapterView.Refresh event) {
        loadEvents();
    }

    @Override
    public void onMessage() {
        loadEvents();
    }

    private void loadEvents() {
        // Only one load runs at a time; calls made during a load are dropped, and the listener
        // clears mLoadItems when the load ends.
        if (mLoadItems == null) {
            mLoadItems = getLoadItems();
            mLoadItems.setListener(loadSessionListener);
            mLoadItems.queueSerial();
        }
    }

    public ScheduleRecyclerCursorAdapter getAdapter() {
        return mScheduleCursorAdapter;
    }

    private LoadSessionItems getLoadItems() {
        return LoadSessionItems.getLoadAll(mQuery, mDate, HOUR_OFFSET, GlobalsUtil.GUIDE, mContext);
    }

    private EventsForTrackQuery initQuery(SessionCard sessionCard, int mSessionCardType) {
        EventsForTrackQuery query;
        long[] trackSessionIds;
        final int DEFAULT_SESSION_COUNT = 2;

        // 11 is the card type for the user's own upcoming sessions
        if (mSessionCardType == 11) {
            // Takes one id from the user's schedule ids.
            trackSessionIds = getSessionIds(FeedUtil.getMyScheduleSessionIds(), 1);
        } else {
            // Count is min(size, 2) for a non-null list and 2 for null; 5 ids give 2 and 1 id
            // gives 1.
            int sessionCount = sessionCard.getSessionIds() != null && sessionCard.getSessionIds().size() <= DEFAULT_SESSION_COUNT ?
                    sessionCard.getSessionIds().size() : DEFAULT_SESSION_COUNT;
            trackSessionIds = getSessionIds(sessionCard.getSessionIds(), sessionCount);
        }

        query = new EventsForTrackQuery(mDate, HOUR_OFFSET,  (int) GlobalsUtil.GUIDE_ID, trackSessionIds);
        return query;
    }

    private long[] getSessionIds(List<Integer> allSessionIds, int defaultCount) {
        // Slots without an id stay 0: [7, null, 9] with count 2 gives [7, 0], and a null list
        // gives all zeros.
        long[] sessionIds = new long[defaultCount];
        if (allSessionIds == null) {
            return sessionIds;
        }

        int ii = 0;
        for (Integer sessionId : allSessionIds) {
            if (ii < defaultCount && sessionId != null) {
                sessionIds[ii] = sessionId.longValue();
            }
            ii++;
        }

        return sessionIds;
    }

    public LocalDate getDate() {
        return mDate;
    }

    protected LoadSessionItems.Listener loadSessionListener = new LoadSessionItems.Listener() {
        @Override
        public void onCursorLoaded(Cursor cursor, List<ScheduleRowData> data) {
            // A null cursor, context or view skips the update, but mLoadItems is still cleared
            // below.
            if (cursor != null && mContext != null && mView != null) {
                if (mScheduleCursorAdapter == null) {
                    mScheduleCursorAdapter = new ScheduleRecyclerCursorAdapter(mContext, cursor, GlobalsUtil.GUIDE.getSummary().dateTimeZone,
                            data, mViewHolder);
                    mView.setAdapter(mScheduleCursorAdapter, getDate());
                } else {
                    // Later loads reuse the adapter the view already holds instead of installing a
                    // new one.
                    mScheduleCursorAdapter.refresh(cursor, GlobalsUtil.GUIDE.getSummary().dateTimeZone, data, mViewHolder);
                }
            }
            // Clearing this lets the next loadEvents call start a new load.
            mLoadItems = null;
        }
    };


    /*Messaging*/

    public static class RefreshTracks extends Event {
        public Bundle arguments;

        public RefreshTracks(Bundle args) { this.arguments = args; }
    }

    public static class DestroyActionMode extends Event { }
    public static class NotifyDataSetChanged extends Event { }
    /**
     * Refresh is the only one of these events this class handles.
     */
    public static class Refresh extends Event { }

}
