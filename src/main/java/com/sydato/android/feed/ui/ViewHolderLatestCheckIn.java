/*
 * Binds the latest check-in card: a vertical list of checked-in attendees fed by
 * LatestCheckinsAdapter, a count label, and the relative time of the latest attendance. configure
 * builds an anonymous adapter subclass whose refresh hooks switch between a progress view and the
 * list. When a refresh returns no users, the adapter posts a sticky DELETED FeedEvent for the card
 * instead of showing the list. Tapping an attendee opens their public profile, and the view-all
 * button opens AttendeesActivity for the current guide; both taps are recorded as card
 * interactions.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeesActivity;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.feed.model.card.Attendance;
import com.sydato.android.feed.model.card.LatestCheckIn;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ViewHolderLatestCheckIn extends RecyclerView.ViewHolder {
    public ViewHolderLatestCheckIn(View v) {
        super(v);
    }

    public static ViewHolderLatestCheckIn create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.feed_card_latest_check_in, parent, false);

        return new ViewHolderLatestCheckIn(v);
    }

    public static void configure(RecyclerView.ViewHolder viewHolder, final LatestCheckIn latestCheckIn) {
        final Context context = viewHolder.itemView.getContext();

        final TextView checkedInAttendeesCount = (TextView) viewHolder.itemView.findViewById(R.id.checkInCount);
        final TextView checkInDateTimeTitle = (TextView) viewHolder.itemView.findViewById(R.id.checkInDateTimeTitle);
        TextView viewAllAttendeesButton = (TextView) viewHolder.itemView.findViewById(R.id.viewAllAttendeesButton);
        viewAllAttendeesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null card is tracked with an empty card type rather than failing.
                FeedUtil.trackCardInteraction(latestCheckIn != null ? latestCheckIn.getCardType() : "",
                                              AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_ATTENDEES);
                viewAllAttendees(view.getContext());

            }
        });

        final RecyclerView attendeesRecyclerView = (RecyclerView) viewHolder.itemView.findViewById(R.id.checkedInAttendees);

        // Each bind gives the nested list a fresh vertical LinearLayoutManager.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        attendeesRecyclerView.setLayoutManager(mLayoutManager);

        final View progress = viewHolder.itemView.findViewById(R.id.latestCheckInCardProgress);

        // The adapter starts from the card's cached attendance list, or from null when there is no
        // card.
        final LatestCheckinsAdapter adapter = new LatestCheckinsAdapter(context, latestCheckIn != null ? latestCheckIn.getAttendanceList() : null) {
            @Override
            protected void onRefreshStarted() {
                super.onRefreshStarted();
                attendeesRecyclerView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onRefreshFinished(List<PublicUser> publicUsers) {
                super.onRefreshFinished(publicUsers);

                //update check-in label based on actual number of attendees returned
                //instead of the cached/old data in the CheckIn model object
                int attendeesCount = publicUsers != null ? publicUsers.size() : 0;

                // Uses the refreshed users, not the card's cached list. A count of 0, or a null
                // list, removes the card through a DELETED event and leaves the progress view
                // showing. A count of 3 sets the plural label formatted with 3 and swaps the
                // progress view back to the list.
                if (attendeesCount == 0) {
                    EventBus.getDefault().postSticky(new FeedEvent(latestCheckIn, FeedEvent.EventType.DELETED));
                } else {
                    checkedInAttendeesCount.setText(context.getResources().getQuantityString(
                            R.plurals.LATEST_CHECK_IN_COUNT, attendeesCount, attendeesCount));

                    // get(0) is only read once the attendance list is known to be non-empty.
                    if (latestCheckIn != null
                            && latestCheckIn.getAttendanceList() != null
                            && !latestCheckIn.getAttendanceList().isEmpty()
                            && latestCheckIn.getAttendanceList().get(0) != null) {
                        // The time shown is the first attendance entry's last-updated value, cast
                        // to Attendance.
                        checkInDateTimeTitle.setText(DateUtil.getRelativeTimeSpanString(context,
                                ((Attendance) latestCheckIn.getAttendanceList().get(0)).getLastUpdated()));
                    }

                    progress.setVisibility(View.GONE);
                    attendeesRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        };
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Maps the tapped row back to its adapter position to fetch the user; nothing
                // opens when getItem yields null.
                if (attendeesRecyclerView != null
                        && adapter != null) {
                    int itemPosition =
                            attendeesRecyclerView.getChildAdapterPosition(v);
                    PublicUser publicUser = adapter.getItem(itemPosition);

                    if (publicUser != null) {
                        PublicProfileActivity.start(context, publicUser, GlobalsUtil.GUIDE_ID);

                        FeedUtil.trackCardInteraction(latestCheckIn != null ? latestCheckIn.getCardType() : "",
                                                      AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_USER_PROFILE,
                                                      publicUser.getIdLegacy());
                    }
                }
            }
        });

        // Each bind builds a new adapter and refreshes it, so the card reloads its attendees every
        // time it is bound.
        adapter.refresh();
        attendeesRecyclerView.setAdapter(adapter);
    }

    private static void viewAllAttendees(Context context) {
        Intent intent = new Intent(context, AttendeesActivity.class);
        // GUIDE_ID is cast to int, so the "guideId" extra is stored as an int;
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
        intent.putExtra("guideId", (int)GlobalsUtil.GUIDE_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
