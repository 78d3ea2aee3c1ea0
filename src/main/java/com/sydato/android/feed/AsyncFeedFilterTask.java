package com.sydato.android.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.android.CurrentUser;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.feed.model.card.CheckIn;
import com.sydato.android.feed.model.card.FeedCard;
import com.sydato.android.feed.model.card.LatestCheckIn;
import com.sydato.android.feed.model.card.SessionCard;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ScheduleUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filters feed cards in the background, removing or trimming them in place against attendance,
 * login state and the guide database.
 */
public class AsyncFeedFilterTask extends AsyncTask<Void, Void, List<? super FeedCard>> {
    private List<? super FeedCard> mFeedCards;
    private final Context mContext;

    public AsyncFeedFilterTask(List<? super FeedCard> mFeedCards, Context mContext) {
        this.mFeedCards = mFeedCards;
        this.mContext = mContext;
    }

    @Override
    protected List<? super FeedCard> doInBackground(Void... args) {
        // A null or empty feed returns null, not an empty list.
        if (mFeedCards != null && !mFeedCards.isEmpty()) {

            DaoSession newSession;
            // Without a guide database the DAO stays null, and every session-based card below is
            // then removed.
            if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getDatabase(mContext) != null) {
                newSession = GlobalsUtil.GUIDE.getDatabase(mContext).getSession();
            } else {
                newSession = null;
            }

            GuideEventDao gedao = (newSession != null) ? newSession.getGuideEventDao() : null;

            // The explicit iterator is needed so cards can be removed while the list is being
            // walked.
            Iterator<? super FeedCard> iter = mFeedCards.iterator();
            while (iter.hasNext()) {
                final Object feedCard = iter.next();
                if (feedCard != null) {

                    // Remove from feed if the user is attending the guide. We always generate CheckIn Cards, so
                    // need to filter these here.
                    if (feedCard instanceof CheckIn && CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)) {
                        // user is attending the guide, remove check-in card
                        iter.remove();
                    }

                    // When the user is not attending the guide, remove from feed if nobody or only the user is
                    // checked in. We always generate LatestCheckIn Cards, so need to filter these here.
                    else if (feedCard instanceof LatestCheckIn && !CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)) {
                        // A null attendance list keeps the card; only a non-null list is checked.
                        LatestCheckIn checkIn = (LatestCheckIn)feedCard;
                        if (checkIn.getAttendanceList() != null) {
                            boolean userOnlyAttendee = checkIn.getAttendanceList().isEmpty();
                            if (!userOnlyAttendee) {
                                CurrentUser curUser = CurrentUserState.getInstance(mContext).getData();
                                // One attendee counts as "only the user" when either the new id or
                                // the legacy id matches; each side is null-checked first.
                                if (curUser != null && checkIn.getAttendanceList().size() == 1 && checkIn.getAttendanceList().get(0) != null && checkIn.getAttendanceList().get(0).getUser() != null) {
                                    if ((checkIn.getAttendanceList().get(0).getUser().getId() != null && curUser.getId() != null && checkIn.getAttendanceList().get(0).getUser().getId().equals(curUser.getId())) ||
                                        (checkIn.getAttendanceList().get(0).getUser().getIdLegacy() != null && curUser.getIdLegacy() != null && checkIn.getAttendanceList().get(0).getUser().getIdLegacy().equals(curUser.getIdLegacy()))) {
                                        userOnlyAttendee = true;
                                    }
                                }
                            }

                            if (userOnlyAttendee) {
                                iter.remove();
                            }
                        }
                    }

                    // Remove the session card if the session is no longer in the DB, or replace Ids with those found in DB.
                    else if (feedCard instanceof SessionCard && (
                             ((SessionCard) feedCard).getCardType().equals("most_popular_session") ||
                             ((SessionCard) feedCard).getCardType().equals("upcoming_session") ||
                             ((SessionCard) feedCard).getCardType().equals("limited_space_session"))) {

                        // Ids are collected in a new list so that only sessions that still exist
                        // replace the card's ids.
                        List<Integer> sessionIds = new ArrayList<Integer>();

                        if (gedao != null && gedao.queryBuilder() != null) {

                            for(Integer id : ((SessionCard) feedCard).getSessionIds()) {

                                // Null ids are skipped and dropped from the result.
                                if (id != null) {
                                    final GuideEvent sessionData = GuideEvent.class.cast(gedao.queryBuilder()
                                            .where(GuideEventDao.Properties.Id.eq(id))
                                            .unique());

                                    if (sessionData != null) {
                                        // keep this id, it is now confirmed to exist in the guide database
                                        sessionIds.add(id);
                                    }
                                }
                            }

                            if (!sessionIds.isEmpty()) {
                                // accept the list of new, filtered session ids
                                ((SessionCard) feedCard).setSessionIds(sessionIds);

                            } else {
                                // no sessions remain, remove this feed card
                                iter.remove();
                            }

                        } else {
                            // we're missing a database instance or queryBuilder, remove the card
                            iter.remove();
                        }
                    }

                    // Remove from feed if the user is not logged in or has no scheduled sessions starting within
                    // the next hour. We always generate MySchedule Cards, so need to filter these here.
                    else if (feedCard instanceof SessionCard && (
                             ((SessionCard) feedCard).getCardType().equals("my_schedule"))) {
                        // My Schedule cards need a logged-in user; otherwise they are removed.
                        if (!SessionState.getInstance(mContext).isUserLoggedIn()) {
                            // user is not logged in, remove this feed card
                            iter.remove();

                        } else {
                            List<MyScheduleItem> myScheduleItems = ScheduleUtil.loadMyScheduleItems(mContext);
                            if (myScheduleItems != null && !myScheduleItems.isEmpty()) {
                                List<Integer> sessionIds = new ArrayList<Integer>();
                                if (gedao != null && gedao.queryBuilder() != null) {

                                    for (MyScheduleItem scheduleItem : myScheduleItems) {

                                        if (scheduleItem != null) {
                                            final GuideEvent sessionData = GuideEvent.class.cast(gedao.queryBuilder()
                                                .where(GuideEventDao.Properties.Id.eq(scheduleItem.getId())).unique());

                                            // Only sessions whose local start time falls within
                                            // the next hour are kept.
                                            if (sessionData != null &&
                                                DateUtil.isInNextHour(
                                                DateUtil.getLocalizedDate(mContext, sessionData.getLocalStartTimeString()))) {
                                                // include this session for a My Schedule feed card
                                                sessionIds.add(scheduleItem.getId().intValue());
                                            }
                                        }
                                    }

                                    if (!sessionIds.isEmpty()) {
                                        // accept the list of new, filtered session ids
                                        ((SessionCard) feedCard).setSessionIds(sessionIds);
                                        // The stored My Schedule ids are cleared before being
                                        // replaced so that they match this card exactly.
                                        FeedUtil.removeAllMyScheduleSessionIds();
                                        FeedUtil.setMyScheduleSessionIds(sessionIds);

                                    } else {
                                        // no sessions remain, remove this feed card
                                        iter.remove();
                                        // The stored ids are cleared even when the card is
                                        // removed, so no stale ids remain.
                                        FeedUtil.removeAllMyScheduleSessionIds();
                                    }

                                } else {
                                    // we're missing a database instance or queryBuilder, remove card
                                    iter.remove();
                                }

                            } else {
                                // schedule items are missing or empty, remove this feed card
                                iter.remove();
                            }
                        }
                    }
                }
            }

            return mFeedCards;
        }

        return null;
    }
}
