/*
 * Base RecyclerView adapter for lists of users. Subclasses load users in refresh and pass them to
 * setAllItems, which rebuilds mItemListAll, keeping any alert banner row.
 * onFinishedSettingAllItems then refilters into mItemList and reports to the loading listener.
 * search and filter derive mItemList from mItemListAll, while the add, change and remove methods
 * edit both lists at the same index. getItemCount and getItemViewType add an empty row after an
 * empty list. HeaderDecor reads the same view types to place section headers and keylines.
 */
package com.sydato.android.app.activity.user_profile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AdjustIncomingRequestsEvent;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.AttendeeItemView;
import com.sydato.android.app.activity.attendees.LoadingFinishedListener;
import com.sydato.android.messaging.event.AddConnectionsEvent;
import com.sydato.android.model.PublicUser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A list of users as AttendeeAdapterItem rows. mItemListAll holds every row; mItemList the rows
 * shown, which is a copy of it or, while searching, the users matching the query. An empty list
 * shows one empty row (the adapter's empty layout, or the no-results layout while searching).
 * With sections, search results are grouped under headers (names, companies, titles) drawn by
 * getHeaderDecor, which also draws the keylines between rows.
 */
public abstract class PublicUserRecyclerViewAdapter<T extends PublicUser> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context mContext;
    /**
     * The listener comes from construction or setOnClickListener and is applied to each user row
     * when it is bound, so rows already on screen keep the old one until they rebind.
     */
    protected View.OnClickListener mClickListener;
    /**
     * With this off, search matches names only, each result keeps its own view type, and
     * startsSection is never true, so no headers are drawn.
     */
    protected final boolean mUseSections;
    /**
     * This list is never null; every row change goes through it first.
     */
    protected List<AttendeeAdapterItem> mItemListAll = new ArrayList<>();
    /**
     * It stays null until the first filter; the count and view type treat null as no rows and no
     * empty row.
     */
    protected List<AttendeeAdapterItem> mItemList;

    /**
     * The query is kept trimmed but in its own case, and filter lowercases it each time. Whether
     * it is empty also picks the empty row's layout and view type.
     */
    private String mQuery = "";
    private AttendeeItemView.ItemActionListener mItemActionListener;
    private LoadingFinishedListener<T> mLoadingFinishedListener;

    public PublicUserRecyclerViewAdapter(Context context, View.OnClickListener clickListener, boolean useSections) {
        mContext = context;
        mClickListener = clickListener;
        mUseSections = useSections;
    }

    /**
     * Loads the rows again.
     */
    public abstract void refresh();

    /**
     * The listener for a tap on a row, in place of the one given at construction.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * This is the layout of the empty row when no query is set.
     */
    protected abstract int getEmptyViewLayoutResource();

    /**
     * The view type of the rows that setAllItems makes.
     */
    protected abstract int getAttendeeAdapterItemViewType();

    /**
     * A search result row; by default one without actions.
     */
    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup parent) {
        // The default uses the plain row layout, unlike ViewHolderAttendee.create, which inflates
        // the one with actions.
        return new ViewHolderAttendee(inflate(parent, R.layout.view_attendee_item));
    }

    protected boolean shouldShowEmptyView() {
        // A null mItemList (nothing loaded yet) gets no empty row; only a loaded, empty list does.
        return mItemList != null && mItemList.isEmpty();
    }

    protected EmptyViewHolder createEmptyView(ViewGroup parent) {
        return createEmptyView(parent, false);
    }

    /**
     * With fillParent the empty row is as high as the list, so its message sits in the middle.
     */
    protected EmptyViewHolder createEmptyView(ViewGroup parent, boolean fillParent) {
        // The query at the moment the holder is made picks the layout: the adapter's own empty
        // layout, or the no-results layout while searching.
        View view = inflate(parent, mQuery.isEmpty() ? getEmptyViewLayoutResource() : R.layout.view_no_search_results);
        if (fillParent) {
            // Setting the height works because inflate passes the parent, which gives the view
            // layout params.
            view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new EmptyViewHolder(view);
    }

    /**
     * A keyline below every user or request row that another such row follows in the same
     * section.
     */
    protected boolean shouldShowRowKeyline(int position) {
        // The keyline goes on the upper of two adjacent list rows. It is left out where the lower
        // row opens a section, so that gap belongs to the header.
        return isListRow(getItemViewType(position)) && isListRow(getItemViewType(position + 1)) && !startsSection(position + 1);
    }

    private static boolean isListRow(int viewType) {
        // This relies on the order of the constants: view types from INCOMING_REQUEST up to, but
        // not including, EMPTY count as list rows.
        return viewType >= AttendeeAdapterItem.INCOMING_REQUEST && viewType < AttendeeAdapterItem.EMPTY;
    }

    private boolean startsSection(int position) {
        int viewType = getItemViewType(position);
        // A search-result row opens a section if it is first or the row above has another type.
        // For example, the types names, names, companies, titles start sections at 0, 2 and 3, so
        // one type split across the list would get two headers.
        return mUseSections && viewType >= AttendeeAdapterItem.SEARCH_RESULT_ATTENDEES && viewType <= AttendeeAdapterItem.SEARCH_RESULT_TITLES
                && (position == 0 || getItemViewType(position - 1) != viewType);
    }

    public RecyclerView.ItemDecoration getHeaderDecor() {
        // Each call gives a new decoration, which reads the adapter's current rows every time it
        // lays out or draws.
        return new HeaderDecor();
    }

    public void setItemActionListener(AttendeeItemView.ItemActionListener itemActionListener) {
        mItemActionListener = itemActionListener;
    }

    public void setLoadingFinishedListener(LoadingFinishedListener<T> loadingFinishedListener) {
        mLoadingFinishedListener = loadingFinishedListener;
    }

    public List<AttendeeAdapterItem> getAllItems() {
        // This returns the shown list itself, not a copy: only the matches while searching, and
        // null before the first load.
        return mItemList;
    }

    /**
     * The user of the row, or null for a row without one or a position outside the list.
     */
    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        // This covers the empty row, at index size, and the -1 given for a detached view.
        if (mItemList == null || position < 0 || position >= mItemList.size()) {
            return null;
        }
        return (T) mItemList.get(position).getObject();
    }

    /**
     * Replaces the rows with one row per user, keeping an alert banner row.
     */
    protected void setAllItems(List<T> items) {
        // Removing through the iterator drops every row except an alert banner, including request
        // and adjust rows.
        Iterator<AttendeeAdapterItem> iterator = mItemListAll.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getViewType() != AttendeeAdapterItem.ALERT_BANNER) {
                iterator.remove();
            }
        }
        // A null list leaves only the kept banner, if there is one.
        if (items != null) {
            for (T item : items) {
                // Each user gets the subclass's row type.
                mItemListAll.add(new AttendeeAdapterItem<>(item, getAttendeeAdapterItemViewType()));
            }
        }
        onFinishedSettingAllItems();
    }

    /**
     * Shows the rows of mItemListAll (those matching the query, while searching) and tells the
     * loading listener of their users, null for rows without one.
     */
    @SuppressWarnings("unchecked")
    protected void onFinishedSettingAllItems() {
        // The filter runs before the notify, so RecyclerView reads the new list.
        filter();
        notifyDataSetChanged();
        if (mLoadingFinishedListener != null) {
            List<T> users = new ArrayList<>();
            // The listener gets one entry per shown row. For example, a banner plus three users
            // gives four entries, and the banner's entry is whatever object it holds.
            for (AttendeeAdapterItem item : mItemList) {
                users.add((T) item.getObject());
            }
            mLoadingFinishedListener.onFinished(users);
        }
    }

    /**
     * Shows the users whose name (or, with sections, company or position) holds the query, any
     * case; names first, then companies, then titles. An empty query shows every row.
     */
    public void search(String query) {
        // A null query counts as empty, and trimming means "   " shows every row.
        mQuery = query == null ? "" : query.trim();
        filter();
        notifyDataSetChanged();
    }

    private void filter() {
        if (mQuery.isEmpty()) {
            // mItemList must be a separate list: the add, change and remove methods edit both
            // lists, and on one shared list an add would insert the row twice.
            mItemList = new ArrayList<>(mItemListAll);
            return;
        }
        String query = mQuery.toLowerCase(Locale.getDefault());
        List<AttendeeAdapterItem> results = new ArrayList<>();
        for (AttendeeAdapterItem item : mItemListAll) {
            // Rows whose type is below PUBLIC_USER, or that hold no user, never appear in a search
            // result.
            if (item.getViewType() < AttendeeAdapterItem.PUBLIC_USER || item.getObject() == null) {
                continue;
            }
            PublicUser user = (PublicUser) item.getObject();
            // The first match wins, so a user whose name and company both match appears once, in
            // the names group.
            if (contains(user.getName(mContext), query)) {
                results.add(new AttendeeAdapterItem<>(user, mUseSections ? AttendeeAdapterItem.SEARCH_RESULT_ATTENDEES : item.getViewType()));
            } else if (mUseSections && contains(user.getCompany(), query)) {
                results.add(new AttendeeAdapterItem<>(user, AttendeeAdapterItem.SEARCH_RESULT_COMPANIES));
            } else if (mUseSections && contains(user.getPosition(), query)) {
                results.add(new AttendeeAdapterItem<>(user, AttendeeAdapterItem.SEARCH_RESULT_TITLES));
            }
        }
        // The order comes from AttendeeAdapterItem's comparison; Collections.sort is stable, so
        // rows that compare equal keep their list order.
        Collections.sort(results);
        mItemList = results;
    }

    private static boolean contains(String text, String query) {
        // Empty or null text never matches. The query arrives already lowercased.
        return !TextUtils.isEmpty(text) && text.toLowerCase(Locale.getDefault()).contains(query);
    }

    /**
     * Inserts a row into both lists.
     */
    protected void addItem(T object, int viewType, int position) {
        // The same item object goes into both lists at the same index; the position must be valid
        // for each list, or add throws IndexOutOfBoundsException.
        AttendeeAdapterItem item = new AttendeeAdapterItem<>(object, viewType);
        mItemListAll.add(position, item);
        if (mItemList != null) {
            mItemList.add(position, item);
        }
        notifyItemInserted(position);
    }

    protected void changeItem(T object, int viewType, int position) {
        AttendeeAdapterItem item = new AttendeeAdapterItem<>(object, viewType);
        mItemListAll.set(position, item);
        if (mItemList != null) {
            mItemList.set(position, item);
        }
        notifyItemChanged(position);
    }

    protected void removeItem(int position) {
        mItemListAll.remove(position);
        if (mItemList != null) {
            mItemList.remove(position);
        }
        notifyItemRemoved(position);
    }

    public void addItems(List<AttendeeAdapterItem> items, int position) {
        mItemListAll.addAll(position, items);
        if (mItemList != null) {
            mItemList.addAll(position, items);
        }
        // The range notified is as long as the list passed in.
        notifyItemRangeInserted(position, items.size());
    }

    /**
     * Removes the rows from start up to, not including, end from both lists.
     */
    public void removeItemsInRange(int start, int end) {
        // subList(start, end).clear() removes in place, with end excluded; for example (2, 5)
        // removes and notifies 3 rows.
        mItemListAll.subList(start, end).clear();
        if (mItemList != null) {
            mItemList.subList(start, end).clear();
        }
        notifyItemRangeRemoved(start, end - start);
    }

    @Override
    public int getItemCount() {
        // For example, 3 shown rows give 3, a loaded but empty list gives 1 (the empty row), and a
        // null list gives 0.
        return (mItemList == null ? 0 : mItemList.size()) + (shouldShowEmptyView() ? 1 : 0);
    }

    /**
     * -1 for a position outside the list.
     */
    @Override
    public int getItemViewType(int position) {
        int size = mItemList == null ? 0 : mItemList.size();
        if (position >= 0 && position < size) {
            return mItemList.get(position).getViewType();
        }
        if (position == size && shouldShowEmptyView()) {
            // The query picks the empty row's type, EMPTY or EMPTY_SEARCH.
            return mQuery.isEmpty() ? AttendeeAdapterItem.EMPTY : AttendeeAdapterItem.EMPTY_SEARCH;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type not listed here, including EMPTY, EMPTY_SEARCH and -1, falls through to the
        // empty row.
        switch (viewType) {
            case AttendeeAdapterItem.ALERT_BANNER:
                return new RowViewHolder(inflate(parent, R.layout.view_attendee_alert_banner));
            case AttendeeAdapterItem.NO_INCOMING_REQUESTS:
                return new RowViewHolder(inflate(parent, R.layout.view_no_incoming_requests));
            case AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL:
            case AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS:
                return new RowViewHolder(inflate(parent, R.layout.view_adjust_incoming_requests));
            case AttendeeAdapterItem.INCOMING_REQUEST:
            case AttendeeAdapterItem.ATTENDEE:
            case AttendeeAdapterItem.CONNECTION:
                // Request, attendee and connection rows get the layout with actions; public-user
                // rows get the one without.
                return ViewHolderAttendee.create(parent);
            case AttendeeAdapterItem.PUBLIC_USER:
                return new ViewHolderAttendee(inflate(parent, R.layout.view_attendee_item));
            case AttendeeAdapterItem.SEARCH_RESULT_ATTENDEES:
            case AttendeeAdapterItem.SEARCH_RESULT_COMPANIES:
            case AttendeeAdapterItem.SEARCH_RESULT_TITLES:
                return getSearchResultViewHolder(parent);
            default:
                return createEmptyView(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is final so the click listener below can read it.
        final int viewType = getItemViewType(position);
        // Only holders that are ViewHolderAttendee get bound with a user, and their view must be
        // an AttendeeItemView. Banner, empty and no-request rows need no binding.
        if (holder instanceof ViewHolderAttendee) {
            AttendeeItemView view = (AttendeeItemView) holder.itemView;
            view.setItem(getItem(position));
            view.setItemActionListener(mItemActionListener);
            // The listeners are set again at every bind, so a replaced listener reaches rows as
            // they rebind.
            view.setOnClickListener(mClickListener);
        } else if (viewType == AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL || viewType == AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS) {
            TextView button = (TextView) holder.itemView;
            button.setText(viewType == AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL ? R.string.VIEW_ALL_REQUESTS : R.string.VIEW_LESS_REQUESTS);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // postSticky keeps the event in EventBus, so a subscriber that registers after
                    // the tap still receives it.
                    EventBus.getDefault().postSticky(new AdjustIncomingRequestsEvent(viewType == AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL
                            ? AdjustIncomingRequestsEvent.ViewAction.VIEW_ALL : AdjustIncomingRequestsEvent.ViewAction.VIEW_LESS));
                }
            });
        }
    }

    private static View inflate(ViewGroup parent, int layoutResId) {
        // Inflating against the parent without attaching gives the view layout params from the
        // parent while leaving the adding to RecyclerView.
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /**
     * A user row (AttendeeItemView); create() makes one with connection actions.
     */
    public static class ViewHolderAttendee extends RecyclerView.ViewHolder {
        private ViewHolderAttendee(View itemView) {
            super(itemView);
        }

        public static ViewHolderAttendee create(ViewGroup parent) {
            return new ViewHolderAttendee(inflate(parent, R.layout.view_attendee_item_with_actions));
        }
    }

    /**
     * The row shown for an empty list; a button with the id addConnections in it goes to the list
     * of all attendees.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
            View addConnections = itemView.findViewById(R.id.addConnections);
            if (addConnections != null) {
                addConnections.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is posted sticky, like the adjust event, so a subscriber that
                        // registers later still gets it.
                        EventBus.getDefault().postSticky(new AddConnectionsEvent());
                    }
                });
            }
        }
    }

    private static class RowViewHolder extends RecyclerView.ViewHolder {
        private RowViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class HeaderDecor extends RecyclerView.ItemDecoration {
        /**
         * The keyline is the display density rounded and at least 1 px: density 2.75 gives 3 px,
         * and 0.75 gives 1 px.
         */
        private final int mKeyline = Math.max(1, Math.round(mContext.getResources().getDisplayMetrics().density));
        private final int mHeaderHeight = mContext.getResources().getDimensionPixelSize(R.dimen.attendees_section_header_height);
        private final Paint mKeylinePaint = new Paint();
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private HeaderDecor() {
            mKeylinePaint.setColor(mContext.getResources().getColor(R.color.attendees_keyline));
            mTextPaint.setColor(mContext.getResources().getColor(R.color.attendees_section_header_text));
            // The header text is half the header's height.
            mTextPaint.setTextSize(mHeaderHeight / 2f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, com.android.internal.widget.RecyclerView parent, com.android.internal.widget.RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // A section's first row gets the header height as its top gap, and a row with a
            // keyline gets the keyline height as its bottom gap.
            outRect.set(0, startsSection(position) ? mHeaderHeight : 0, 0, shouldShowRowKeyline(position) ? mKeyline : 0);
        }

        @Override
        public void onDraw(Canvas canvas, com.android.internal.widget.RecyclerView parent, com.android.internal.widget.RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (shouldShowRowKeyline(position)) {
                    // The keyline fills the bottom gap that getItemOffsets reserved below the row.
                    canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mKeyline, mKeylinePaint);
                }
                if (startsSection(position)) {
                    // The title sits in the reserved top gap. With a 48 px header the text is 24
                    // px, starts 24 px from the row's left edge, and has its baseline 16 px above
                    // the row's top.
                    canvas.drawText(mContext.getString(getSectionTitle(getItemViewType(position))).toUpperCase(Locale.getDefault()),
                            child.getLeft() + mHeaderHeight / 2f, child.getTop() - mHeaderHeight / 3f, mTextPaint);
                }
            }
        }

        private int getSectionTitle(int viewType) {
            switch (viewType) {
                case AttendeeAdapterItem.SEARCH_RESULT_COMPANIES:
                    return R.string.COMPANIES;
                case AttendeeAdapterItem.SEARCH_RESULT_TITLES:
                    return R.string.TITLES;
                default:
                    // The default also covers SEARCH_RESULT_ATTENDEES.
                    return R.string.ATTENDEES;
            }
        }
    }
}
