/*
 * Fetches limited-session data for one guide in the background and applies it locally. That data
 * covers capacity, registered count, waitlist flag and the connections attending each session.
 * persistResult first clears every stored connection row. For each event in the response it then
 * loads the local GuideEvent, copies the three values onto it, collects it and stores its
 * attending connections. The collected events are written back in one transaction unless the guide
 * is being updated. onPostExecute posts refresh events only when at least one event was matched.
 */
package com.sydato.android.network;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.EventConnection;
import com.sydato.android.EventConnectionDao;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.app.fragment.ScheduleFragment;
import com.sydato.android.feed.ui.UpcomingSessionsAdapterView;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.model.ScheduleConnectionsResponse;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.CrashlyticsUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.Guide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import support_retrofit.RetrofitError;

public class ScheduleConnectionsRequest extends Task<List<GuideEvent>> {

    private final AccountApi api;
    private final Context context;
    private final EventConnectionDao connectionDao;
    private final GuideEventDao eventDao;
    private final Guide guide;

    public ScheduleConnectionsRequest(Context context, Guide guide) {
        this.context = context;
        this.guide = guide;
        this.api = ApiUtil.newApi(context);
        // Connections live in the app database, while events come from the guide's cached session
        // keyed by guide id.
        this.connectionDao = new GuidebookDatabase(context).newAppSession().getEventConnectionDao();

        this.eventDao = Persistence.GUIDE_SESSION.get(Long.valueOf(guide.getGuideId())).getGuideEventDao();
    }

    @Override
    protected List<GuideEvent> execute() throws Cancelled {
        String guideIdString = String.valueOf(guide.getGuideId());

        ScheduleConnectionsResponse connectionsResponse;
        try {
            connectionsResponse = api.getScheduleConnections(guideIdString, SessionState.getInstance(context).getData());
        } catch (RetrofitError e) {
            e.printStackTrace();
            // A network error yields null, and an empty or null response yields an empty list;
            // onPostExecute returns early on both.
            return null;
        }

        List<GuideEvent> eventList = new ArrayList<>();
        if (connectionsResponse != null) {
            List<EventLimitedSync> data = connectionsResponse.getEvents();
            if (data != null) {
                // persistResult fills eventList in place with the events that were found locally
                // and updated.
                persistResult(eventList, data);
            }
        }

        return eventList;
    }

    @Override
    protected void onPostExecute() {
        List<GuideEvent> response = getResult();

        // Nothing is refreshed when no local event matched the response.
        if (response == null || response.isEmpty()) {
            return;
        }

        if (!FeedUtil.getIsLimitedSessionUpdated()) {
            new ScheduleFragment.Refresh().post();
            new UpcomingSessionsAdapterView.Refresh().post();
            if (FeedUtil.getIsLimitedSessionUpdated()) {
                EventBus.getDefault().postSticky(
                        new FeedEvent(FeedEvent.EventType.SESSION_UPDATED));
            }
        }
    }

    private void persistResult(List<GuideEvent> eventList, List<EventLimitedSync> data) {

        // Every stored connection row is removed first, so a session missing from the response, or
        // skipped below, keeps no connections.
        connectionDao.deleteAll();
        for (EventLimitedSync eventLimited : data) {
            long eventId = eventLimited.getId();
            GuideEvent event = null;

            try{
                event = eventDao.load(eventId);
            }
            catch (SQLiteException e) {
                // A load error is reported with the guide and event ids; event stays null and the
                // entry is skipped.
                CrashlyticsUtil.sendDatabaseDebugReportForEvent(eventDao.getDatabase(), e, guide.getGuideId(), eventId);
            }


            // Events not in the local guide are skipped, and their connections are not stored.
            if (event == null) continue;

            syncDownValues(event, eventLimited);
            eventList.add(event);

            persistConnections(eventLimited);
        }
        if (!eventList.isEmpty()) {

            try {
                // The write is skipped while this guide is updating, but the events in eventList
                // still carry the synced values for the caller.
                if(!UpdateController.isGuideUpdating(guide.getProductIdentifier())) {
                    eventDao.updateInTx(eventList);
                }

            }
            catch (SQLiteException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

        }
        // Posted as sticky from the background thread, so subscribers registering later still
        // receive it.
        if (FeedUtil.getIsLimitedSessionUpdated()) {
            EventBus.getDefault().postSticky(
                    new FeedEvent(FeedEvent.EventType.SESSION_UPDATED));
        }
    }

    /**
     * Copies capacity, registered-user count and waitlist flag onto the loaded entity without
     * saving it; saving happens in updateInTx.
     */
    private void syncDownValues(GuideEvent event, EventLimitedSync eventLimited) {
        event.setMaxCapacity(eventLimited.getMaxCapacity());
        event.setRegisteredAttendees(eventLimited.getRegisteredUsers());
        event.setWaitlist(eventLimited.isWaitlist());
    }

    private void persistConnections(EventLimitedSync session) {
        List<String> usersAttending = session.getConnectionsAttendingEvent();
        if (usersAttending != null) {
            List<EventConnection> connections = new ArrayList<>();
            for (String uid : usersAttending) {
                EventConnection connection = new EventConnection();
                connection.setEventId(session.getId());
                connection.setUserId(uid);
                connections.add(connection);
            }
            // Each session's connection rows go in as one transaction; an empty attendee list
            // inserts nothing.
            connectionDao.insertOrReplaceInTx(connections);
        }
    }
}
