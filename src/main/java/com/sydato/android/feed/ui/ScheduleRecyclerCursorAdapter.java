/*
 * Binds a list of precomputed ScheduleRowData rows into session cards for a RecyclerView and
 * tracks which row positions the user has checked. Row text, ids, header ids and limits all come
 * from mRowData. The cursor, time zone and row list together build MyScheduleDataImpl and
 * NowPositionCalculator objects for schedule and current-time lookups. Each bind sets the card's
 * text, track colours, check state and click listeners, and decides from neighbouring header ids
 * whether to show a section header or a divider. Both listener setters must be called before any
 * card is clicked, because the click handlers call the listeners without a null check.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventStatusViewModel;
import com.sydato.android.model.GuideEventCursor;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.model.MyScheduleDataImpl;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.view.RelativeLayoutWithCheckedState;
import com.sydato.android.ui.view.ScheduleDetailsView;
import com.sydato.android.ui.view.TrackColorCircles;
import com.sydato.android.util.ApiLevel;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.NowPositionCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTimeZone;

public class ScheduleRecyclerCursorAdapter extends CheckableRecyclerAdapter<ScheduleRecyclerCursorAdapter.ViewHolder> {

    private final LayoutInflater mInflator;
    private Cursor mCursor;
    /**
     * Holds row positions, not event ids. refresh leaves this set and both counters unchanged.
     */
    private Set<Integer> mCheckedScheduleItemPosition;
    private DateTimeZone mDateTimeZone;
    private RecyclerView.ViewHolder mParentViewHolder;
    /**
     * mScheduleToAdd counts checked rows whose data has no alarm, and mScheduleToRemove counts
     * checked rows that have one. check, uncheck and clearChecked update them alongside the set.
     */
    public int mScheduleToAdd = 0;
    public int mScheduleToRemove = 0;
    /**
     * The constructor replaces this empty list with its own argument.
     */
    private List<ScheduleRowData> mRowData = new ArrayList();
    private Context mContext;
    private onAddToMyScheduleListener mListener;
    private onRowSelectionListener mRowSelectionListener;

    public interface onAddToMyScheduleListener {
        /**
         * onAddToMySchedule notifies the Activity that a user has touched an add/remove to
         * schedule button
         * @param context The Context of the activity that this adapter is attached to
         * @param position Position of the card in the list that was clicked on
         */
        void onAddToMySchedule(Context context, int position);
    }

    public interface onRowSelectionListener {
        /**
         * onItemClicked notifies the Activity that a user has touched an item in the row.
         * @param context The Context of the activity that this adapter is attached to
         * @param position Position of the card in the list that was clicked on
         */
        void onItemClicked(Context context, int position);
    }

    public ScheduleRecyclerCursorAdapter(Context context, Cursor c, DateTimeZone dateTimeZone,
                                         List<ScheduleRowData> scheduleRowData,
                                         RecyclerView.ViewHolder parentViewHolder) {
        mContext = context;
        mInflator = LayoutInflater.from(context);
        mCursor = c;
        mCheckedScheduleItemPosition = new HashSet();
        mRowData = scheduleRowData;
        mDateTimeZone = dateTimeZone;
        mParentViewHolder = parentViewHolder;
    }

    @Override
    public ScheduleRecyclerCursorAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mInflator.inflate(R.layout.item_session_card, viewGroup, false);

        setClipping(v);
        ViewHolder viewHolder = new ViewHolder(v);
        // mContext is overwritten with the parent's context each time a view is created.
        mContext = viewGroup.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ScheduleRowData scheduleRowData = mRowData.get(position);

        holder.eventTitle.setText(scheduleRowData.eventTitleString);
        holder.eventStartTime.setText(scheduleRowData.eventStartTimeString);
        holder.detailsView.setDetails(scheduleRowData.locationText, scheduleRowData.alarmString,
                scheduleRowData.connectionsCount, scheduleRowData.eventLimitedData,
                scheduleRowData.eventId, scheduleRowData.allowAdd);

        if (!TextUtils.isEmpty(scheduleRowData.eventEndTimeString)) {
            holder.eventEndTime.setVisibility(View.VISIBLE);
            holder.eventEndTime.setText(scheduleRowData.eventEndTimeString);
        } else {
            holder.eventEndTime.setVisibility(View.GONE);
        }

        if (scheduleRowData.trackColorsList == null || scheduleRowData.trackColorsList.size() == 0) {
            holder.tracks.setVisibility(View.GONE);
        } else {
            holder.tracks.setVisibility(View.VISIBLE);
            holder.tracks.setColors(scheduleRowData.trackColorsList);
        }

        // These listeners capture this bind's position, so a click reports the position the card
        // was last bound at.
        setSelectionIndicatorClickListener(position, holder);
        setCheckedAttribute(position, holder);
        setCheckVisibility(position, holder);
        setRowSelectionListener(position, holder);

        boolean isFirstItem = position == 0;
        boolean isLastItem = position == getItemCount() - 1;
        // This is the size of getPositions() from a MyScheduleDataImpl built for this single
        // position. Both header rules below use it.
        int currentDayNumEventsForThisSpeaker = getMyScheduleDataFrom(position).getPositions().size();

        // In Popular, always draw the header for the first item
        boolean shouldShowHeader;
        // Because && binds tighter than ||, a Popular row shows a header when it is first, or when
        // the count is above zero and its header id differs from the previous row's. Being first
        // short-circuits the rest, so position - 1 is never read for row 0.
        if (mParentViewHolder instanceof ViewHolderPopularSession) {
            shouldShowHeader = (isFirstItem
                    || currentDayNumEventsForThisSpeaker > 0
                    && getHeaderId(position) != getHeaderId(position - 1));
        } else {
            // Otherwise, the first row shows a header only when its start date is not today. Any
            // other row needs a count above one plus a header id different from the row before.
            shouldShowHeader = ((isFirstItem
                    && !DateUtil.isToday(getMyScheduleDataFrom(position).getStartDate(position)))
                    || currentDayNumEventsForThisSpeaker > 1
                    && getHeaderId(position) != getHeaderId(position - 1));
        }

        holder.header.setVisibility(shouldShowHeader ? View.VISIBLE : View.GONE);
        holder.header.setText(scheduleRowData.headerTextString);

        // isLastItem short-circuits, so position + 1 is read only when a next row exists. The
        // divider is hidden on the last row of each header group and on the final row.
        boolean isAntLastItemPerTimeRange =
                isLastItem
                        || (getHeaderId(position) != getHeaderId(position + 1));
        holder.divider.setVisibility(
                isAntLastItemPerTimeRange ? View.GONE : View.VISIBLE);

    }

    public GuideEventCursor getItem(int pos) {
        // Wraps the shared cursor at pos and does not consult mRowData.
        return new GuideEventCursor(mCursor, pos);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the row data, not the cursor.
        return mRowData.get(position).eventId;
    }

    @Override
    public int getItemCount() {
        return mRowData.size();
    }

    public void refresh(Cursor scheduleItemsCursor, DateTimeZone dateTimeZone,
                        List<ScheduleRowData> scheduleRowData,
                        RecyclerView.ViewHolder parentViewHolder) {
        mCursor = scheduleItemsCursor;
        mRowData = scheduleRowData;
        mDateTimeZone = dateTimeZone;
        mParentViewHolder = parentViewHolder;
        notifyDataSetChanged();
    }

    private void setClipping(View v) {
        // Turning off child clipping lets child views draw outside the card's bounds. The cast
        // needs the item layout's root to be a ViewGroup, and the change applies only when
        // ApiLevel.above(10) holds.
        if (ApiLevel.above(10)) {
            ViewGroup p = (ViewGroup)v;
            p.setClipChildren(false);
        }
    }

    public long getHeaderId(int position) {
        // Rows in the same section share a header id. onBindViewHolder compares neighbouring ids
        // to place headers and dividers.
        return mRowData.get(position).headerId;
    }

    /**
     * Computed from the current cursor and row list, which refresh replaces.
     */
    public int getNowPosition() {
        return new NowPositionCalculator(mCursor, mRowData, mDateTimeZone).calculate();
    }

    public boolean isChecked(int position) {
        return mCheckedScheduleItemPosition.contains(position);
    }

    public int numChecked() {
        return mCheckedScheduleItemPosition.size();
    }

    public void check(int position) {
        // Checking the same position twice leaves the set unchanged but still increments a
        // counter. hasAlarm, read at call time, decides which counter.
        mCheckedScheduleItemPosition.add(position);
        if (mRowData.get(position).hasAlarm()) {
            mScheduleToRemove++;
        } else {
            mScheduleToAdd++;
        }
    }

    public void uncheck(int position) {
        // Set.remove takes an Object, so the int is boxed to Integer and removes the stored
        // position, not an index.
        mCheckedScheduleItemPosition.remove(position);
        if (mRowData.get(position).hasAlarm()) {
            mScheduleToRemove--;
        } else {
            mScheduleToAdd--;
        }
    }

    public void clearChecked() {
        mCheckedScheduleItemPosition.clear();
        mScheduleToAdd = 0;
        mScheduleToRemove = 0;
    }

    public void setCheckVisibility(int position, ScheduleRecyclerCursorAdapter.ViewHolder holder) {
        EventLimitedData eventLimitedData = mRowData.get(position).eventLimitedData;
        // A row whose event cannot be registered shows no selection indicator at all.
        holder.selectionIndicator.setVisibility(eventLimitedData.getCanRegister() ? View.VISIBLE : View.GONE);
    }

    /**
     * Worked cases: allowAdd false gives false. A limited or login-required event with no
     * logged-in user gives false. A limited event that is full gives true only if the row is
     * already added. Any other case, including a limited event with room or an unlimited event,
     * gives true.
     */
    public boolean isCheckItemAllowed(int position) {
        boolean allowEvent = true;

        if (!mRowData.get(position).allowAdd) {
            allowEvent = false;
        } else {
            EventLimitedData eventLimitedData = mRowData.get(position).eventLimitedData;
            boolean isLoggedIn = SessionState.getInstance(mInflator.getContext()).isUserLoggedIn();

            if ((eventLimitedData.getIsLimited() || eventLimitedData.getIsRequireLogin()) && !isLoggedIn) {
                allowEvent = false;
            } else if (eventLimitedData.getIsLimited()) {
                // EventStatusViewModel decides fullness from the same EventLimitedData the row
                // carries.
                boolean eventFull = new EventStatusViewModel(eventLimitedData).isEventFull();

                if (eventFull && mRowData.get(position).isAdded) {
                    return true;
                }

                if (eventFull) {
                    allowEvent = false;
                }
            }
        }

        return allowEvent;
    }

    public String getItemClickToastMessage(int position) {
        // Returns an empty string when adds are disallowed or no rule applies. Returns the sign-in
        // text for a limited or login-required event while logged out, and the event-full text for
        // any other limited event, without checking whether that event is actually full.
        String ret = "";

        if (!mRowData.get(position).allowAdd) {
            ret = "";
        } else {
            EventLimitedData eventLimitedData = mRowData.get(position).eventLimitedData;
            boolean isLoggedIn = SessionState.getInstance(mInflator.getContext()).isUserLoggedIn();
            if ((eventLimitedData.getIsLimited() || eventLimitedData.getIsRequireLogin()) && !isLoggedIn) {
                ret = mInflator.getContext().getString(R.string.SIGN_IN_TO_ADD_SESSION);
            }
            else if (eventLimitedData.getIsLimited()) {
                ret = mInflator.getContext().getString(R.string.EVENT_FULL);
            }
        }
        return ret;
    }

    public boolean getIsItemLimited(int position) {
        return mRowData.get(position).eventLimitedData.getIsLimited();
    }

    private void setCheckedAttribute(int position, ScheduleRecyclerCursorAdapter.ViewHolder holder) {
        if (mCheckedScheduleItemPosition.contains(position)) {
            holder.row.setStateChecked(true);
        } else {
            holder.row.setStateChecked(false);
        }
    }

    private void setSelectionIndicatorClickListener(int position, ScheduleRecyclerCursorAdapter.ViewHolder holder) {
        holder.selectionIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached to selectionIndicator, which is the view with id
                // myAlertImageClickRegion, so this test passes for clicks on it.
                if (v.getId() == R.id.myAlertImageClickRegion) {
                    mListener.onAddToMySchedule(v.getContext(), position);
                }
            }
        });
    }

    private void setRowSelectionListener(int position, ScheduleRecyclerCursorAdapter.ViewHolder holder) {
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRowSelectionListener.onItemClicked(v.getContext(), position);
            }
        });
    }

    public MyScheduleData getCheckedMyScheduleData() {
        // Copies the checked positions into a new list. The list follows HashSet iteration order,
        // which is not sorted by position.
        return new MyScheduleDataImpl(new ArrayList(mCheckedScheduleItemPosition), mCursor,
                mRowData, mDateTimeZone.toTimeZone());
    }

    public MyScheduleData getMyScheduleDataFrom(int position) {
        // Builds schedule data for just one position, sharing the current cursor, rows and time
        // zone.
        return new MyScheduleDataImpl(Arrays.asList(position),
                mCursor, mRowData, mDateTimeZone.toTimeZone());
    }

    public void setOnAddToMyScheduleListener(onAddToMyScheduleListener listener) {
        mListener = listener;
    }

    public void setOnRowSelectionListener(onRowSelectionListener listener) {
        mRowSelectionListener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView eventTitle;
        private final TextView eventStartTime;
        private final TextView eventEndTime;
        private final ScheduleDetailsView detailsView;
        private final TrackColorCircles tracks;
        private final RelativeLayoutWithCheckedState row;
        private final View selectionIndicator;
        private final View divider;
        private final TextView header;

        /**
         * detailsView is built from the whole item view rather than from a single child found by
         * id.
         */
        public ViewHolder(View v) {
            super(v);
            eventTitle = (TextView) v.findViewById(R.id.eventTitle);
            eventStartTime = (TextView) v.findViewById(R.id.eventStartTime);
            eventEndTime = (TextView) v.findViewById(R.id.eventEndTime);
            detailsView = new ScheduleDetailsView(v);
            tracks = (TrackColorCircles) v.findViewById(R.id.tracks_view);
            row = (RelativeLayoutWithCheckedState) v.findViewById(R.id.session_item_row);
            selectionIndicator = v.findViewById(R.id.myAlertImageClickRegion);
            divider = v.findViewById(R.id.session_divider);
            header = (TextView) v.findViewById(R.id.sectionHeader);
        }

    }
}
