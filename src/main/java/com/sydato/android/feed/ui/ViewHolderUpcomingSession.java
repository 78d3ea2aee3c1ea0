/*
 * Binds the upcoming-session card for type 9, which uses the card's own session ids, and type 11,
 * which uses the user's schedule ids from FeedUtil. configure first checks the id source for the
 * type, then sets the title and a button that opens the schedule screen. It then loads the
 * matching GuideEvent rows from the guide database, shows the relative time of the first one, and
 * hands the list to UpcomingSessionsAdapterView. Both buttons start ScheduleActivity for the
 * current guide and save today as the last viewed date.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.ScheduleActivity;
import com.sydato.android.controller.Now;
import com.sydato.android.feed.model.card.SessionCard;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ScheduleUtil;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class ViewHolderUpcomingSession extends RecyclerView.ViewHolder {

    public ViewHolderUpcomingSession(View itemView) {
        super(itemView);
    }

    public static ViewHolderUpcomingSession create(ViewGroup viewGroup) {
        return new ViewHolderUpcomingSession(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_card_upcoming_session, viewGroup, false));
    }

    public static void configure(RecyclerView.ViewHolder viewHolder, final SessionCard sessionsCard, int cardType) {
        if (sessionsCard == null) {
            return;
        }

        // The "my schedule" card (11) uses the user's own schedule instead of the card's session ids
        if ((cardType != 11 && (sessionsCard.getSessionIds() == null || sessionsCard.getSessionIds().isEmpty()))
                || (cardType == 11 && (FeedUtil.getMyScheduleSessionIds() == null || FeedUtil.getMyScheduleSessionIds().isEmpty()))) {
            // Type 11 returns only when the schedule id list is null or empty, and every other
            // type returns when the card's id list is null or empty.
            return;
        }

        final Context context = viewHolder.itemView.getContext();

        // One database session serves every per-id query that getEvents runs.
        DaoSession session = GlobalsUtil.GUIDE.getDatabase(viewHolder.itemView.getContext()).getSession();
        List<GuideEvent> events = new ArrayList<>();
        TextView title = (TextView) viewHolder.itemView.findViewById(R.id.sessionTitle);
        TextView time = (TextView) viewHolder.itemView.findViewById(R.id.sessionTime);
        TextView viewButtonText = (TextView) viewHolder.itemView.findViewById(R.id.viewButtonText);

        // Types other than 9 and 11 pass the checks above but set no title or button and load no
        // events, so the time is given a null date.
        if (cardType == 9) {
            // The count includes null ids even though getEvents skips them. For example, 4 ids,
            // one of them null, still formats 4.
            title.setText(String.format(title.getContext().getResources().getString(R.string.UPCOMING_SESSION), sessionsCard.getSessionIds().size()));
            viewButtonText.setText(context.getString(R.string.VIEW_ALL_SESSIONS));
            viewButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedUtil.trackCardInteraction(sessionsCard.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_SCHEDULE);
                    viewAllSessions(v.getContext());
                }
            });

            // getEvents fills the list passed in and returns that same list.
            events = getEvents(sessionsCard.getSessionIds(), events, session);

        } else if (cardType == 11) {
            title.setText(title.getContext().getResources().getString(R.string.MY_SCHEDULE_HEADER));
            viewButtonText.setText(context.getString(R.string.VIEW_MY_SCHEDULE));
            viewButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedUtil.trackCardInteraction(sessionsCard.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_MY_SCHEDULE);
                    viewMySchedule(v.getContext());
                }
            });

            events = getEvents(FeedUtil.getMyScheduleSessionIds(), events, session);
        }

        java.util.Date sessionDay = null;
        // Only the first event sets the day. If the list is empty or its first entry is null,
        // sessionDay stays null and is passed on as null.
        if (events != null && !events.isEmpty() && events.get(0) != null) {
            sessionDay = DateUtil.getLocalizedDate(context, events.get(0).getLocalStartTimeString());
        }
        time.setText(DateUtil.getRelativeTimeSpanString(context, sessionDay));

        new UpcomingSessionsAdapterView(context, viewHolder, sessionsCard, cardType);
    }

    /**
     * Saves today as the last viewed date for the guide and passes today to Now.showNowTime after
     * requesting the schedule screen.
     */
    private static void viewAllSessions(Context context) {
        Intent intent = new Intent(context, ScheduleActivity.class);
        intent.putExtra("guideId", (int) GlobalsUtil.GUIDE_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ScheduleUtil.setLastViewedDate(context, LocalDate.now(), (int) GlobalsUtil.GUIDE_ID);
        Now.showNowTime(LocalDate.now());
    }

    /**
     * Sets the show-my-schedule flag before starting the activity and, unlike viewAllSessions,
     * does not call Now.showNowTime.
     */
    private static void viewMySchedule(Context context) {
        ScheduleUtil.setShowMySchedule(context, true, (int) GlobalsUtil.GUIDE_ID);
        Intent intent = new Intent(context, ScheduleActivity.class);
        intent.putExtra("guideId", (int) GlobalsUtil.GUIDE_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ScheduleUtil.setLastViewedDate(context, LocalDate.now(), (int) GlobalsUtil.GUIDE_ID);
    }

    /**
     * Runs one query per non-null id, in list order, and appends each result. greenDAO's unique()
     * returns null when no row matches, so the list can hold nulls. A null DAO returns the list
     * unchanged, and the empty WhereCondition array adds no further conditions.
     */
    private static List<GuideEvent> getEvents(List<Integer> eventIds, List<GuideEvent> events, DaoSession session) {
        GuideEventDao dao = session.getGuideEventDao();

        if (dao != null) {
            for (Integer eventId : eventIds) {
                if (eventId != null) {
                    GuideEvent event = dao.queryBuilder().where(GuideEventDao.Properties.Id.eq(eventId), new WhereCondition[0]).unique();
                    events.add(event);
                }
            }
        }

        return events;
    }
}
