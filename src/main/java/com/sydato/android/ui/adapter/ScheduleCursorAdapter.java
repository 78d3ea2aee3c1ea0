/*
 * Lists one day's events under sticky headers. Row count, ids, row text and header text and ids
 * all come from the row-data list, while getItem and the MyScheduleData builders read the cursor
 * at the same positions, so cursor and list must stay aligned. Checks are a set of positions that
 * getView draws and the getters turn into MyScheduleData. refresh swaps both sources together and
 * drops the checks, since old positions no longer name the same rows. Whether a row may be
 * checked, and which toast explains a refusal, are judged from its EventLimitedData and the
 * sign-in state.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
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
import com.sydato.android.util.NowPositionCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTimeZone;

/**
 * The rows of one schedule day under sticky start-time headers, from the day's event cursor and its
 * row data. Rows can be checked, by position, to add or remove them together.
 */
public class ScheduleCursorAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Fired from a row's add/remove button with the position that was bound when the row was last
     * drawn.
     */
    public interface onAddToMyScheduleListener {
        /**
         * The add/remove button of the row at position was touched.
         */
        void onAddToMySchedule(Context context, int position);
    }

    private final LayoutInflater inflater;
    private Cursor cursor;
    private List<ScheduleRowData> rowData;
    private final DateTimeZone timeZone;
    /**
     * Positions of checked rows. A TreeSet keeps them in ascending order, so
     * getCheckedMyScheduleData lists them top to bottom, and checking a position twice keeps one
     * entry.
     */
    private final Set<Integer> checked = new TreeSet<>();
    private onAddToMyScheduleListener listener;

    public ScheduleCursorAdapter(Context context, Cursor cursor, DateTimeZone timeZone, List<ScheduleRowData> rowData) {
        this.inflater = LayoutInflater.from(context);
        this.cursor = cursor;
        this.timeZone = timeZone;
        this.rowData = rowData;
    }

    /**
     * New rows for the day; checks are cleared.
     */
    public void refresh(Cursor cursor, List<ScheduleRowData> rowData) {
        this.cursor = cursor;
        this.rowData = rowData;
        checked.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rowData.size();
    }

    @Override
    public GuideEventCursor getItem(int position) {
        // Builds a new wrapper on each call, pointing at this position of the shared cursor;
        // nothing is cached.
        return new GuideEventCursor(cursor, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the events' ids, which is what hasStableIds below promises the list.
        return rowData.get(position).eventId;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view keeps whatever its previous row set, so every visibility, text, check
        // state and click listener below is set on each bind, both ways.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_session_card, parent, false);
        ScheduleRowData row = rowData.get(position);

        ((TextView) view.findViewById(R.id.eventTitle)).setText(row.eventTitleString);
        ((TextView) view.findViewById(R.id.eventStartTime)).setText(row.eventStartTimeString);
        TextView endTime = (TextView) view.findViewById(R.id.eventEndTime);
        // An empty or null end time hides the field instead of leaving a blank gap.
        endTime.setVisibility(TextUtils.isEmpty(row.eventEndTimeString) ? View.GONE : View.VISIBLE);
        endTime.setText(row.eventEndTimeString);
        new ScheduleDetailsView(view).setDetails(row.locationText, row.alarmString, row.connectionsCount,
                row.eventLimitedData, row.eventId, row.allowAdd);

        TrackColorCircles tracks = (TrackColorCircles) view.findViewById(R.id.tracks_view);
        // A null or empty colour list hides the circles, so setColors is only reached with at
        // least one colour.
        boolean hasTracks = row.trackColorsList != null && !row.trackColorsList.isEmpty();
        tracks.setVisibility(hasTracks ? View.VISIBLE : View.GONE);
        if (hasTracks) {
            tracks.setColors(row.trackColorsList);
        }

        // The sticky list draws the headers, so the row's own header and divider stay hidden.
        view.findViewById(R.id.sectionHeader).setVisibility(View.GONE);
        view.findViewById(R.id.session_divider).setVisibility(View.GONE);
        ((RelativeLayoutWithCheckedState) view.findViewById(R.id.session_item_row)).setStateChecked(isChecked(position));

        View addButton = view.findViewById(R.id.myAlertImageClickRegion);
        addButton.setVisibility(row.allowAdd && row.eventLimitedData.getCanRegister() ? View.VISIBLE : View.GONE);
        // A fresh listener on each bind, so the captured position is the row now shown and not the
        // one this view held before.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the touch is ignored.
                if (listener != null) {
                    listener.onAddToMySchedule(v.getContext(), position);
                }
            }
        });
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header layout's root must be a TextView for this cast.
        TextView header = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.schedule_list_header, parent, false));
        header.setText(rowData.get(position).headerTextString);
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that share a headerId fall under one sticky header.
        return rowData.get(position).headerId;
    }

    public int getNowPosition() {
        return new NowPositionCalculator(cursor, rowData, timeZone).calculate();
    }

    public void setOnAddToMyScheduleListener(onAddToMyScheduleListener listener) {
        this.listener = listener;
    }

    public boolean getIsItemLimited(int position) {
        return rowData.get(position).eventLimitedData.getIsLimited();
    }

    /**
     * Whether the row can be added or removed: the event allows adding; a limited or sign-in-only
     * event needs a signed-in user; a full limited event can only be removed.
     */
    public boolean isCheckItemAllowed(int position) {
        ScheduleRowData row = rowData.get(position);
        EventLimitedData limited = row.eventLimitedData;
        if (!row.allowAdd) {
            return false;
        } else if ((limited.getIsLimited() || limited.getIsRequireLogin()) && !isLoggedIn()) {
            return false;
        }
        // A full limited event stays checkable only if it is already added, so it can be removed.
        // Events that are not limited pass straight through.
        return !limited.getIsLimited() || row.isAdded || !new EventStatusViewModel(limited).isEventFull();
    }

    /**
     * Why a row can't be added: sign in first, or the event is full; empty when nothing applies.
     */
    public String getItemClickToastMessage(int position) {
        ScheduleRowData row = rowData.get(position);
        EventLimitedData limited = row.eventLimitedData;
        if (!row.allowAdd) {
            return "";
        } else if ((limited.getIsLimited() || limited.getIsRequireLogin()) && !isLoggedIn()) {
            return inflater.getContext().getString(R.string.SIGN_IN_TO_ADD_SESSION);
        } else if (limited.getIsLimited() && new EventStatusViewModel(limited).isEventFull()) {
            return inflater.getContext().getString(R.string.EVENT_FULL);
        }
        return "";
    }

    public boolean isChecked(int position) {
        return checked.contains(position);
    }

    public int numChecked() {
        return checked.size();
    }

    public void check(int position) {
        checked.add(position);
        notifyDataSetChanged();
    }

    public void uncheck(int position) {
        // Set has only remove(Object), so the int is boxed and removed as a value, not used as an
        // index.
        checked.remove(position);
        notifyDataSetChanged();
    }

    public void clearChecked() {
        checked.clear();
        notifyDataSetChanged();
    }

    public MyScheduleData getMyScheduleDataFrom(int position) {
        // A one-element list lets the same builder serve a single row and the checked set. The
        // Joda zone is converted to a java.util.TimeZone.
        return new MyScheduleDataImpl(Arrays.asList(position), cursor, rowData, timeZone.toTimeZone());
    }

    public MyScheduleData getCheckedMyScheduleData() {
        return new MyScheduleDataImpl(new ArrayList<>(checked), cursor, rowData, timeZone.toTimeZone());
    }

    private boolean isLoggedIn() {
        // Read fresh on each call, so a sign-in or sign-out takes effect at the next check.
        return SessionState.getInstance(inflater.getContext()).isUserLoggedIn();
    }
}
