/*
 * Supplies two swipeable pages: all attendees at index 0 and connections at index 1. When a page
 * is instantiated, a fresh adapter is built and wired to a shared action listener, loaded, and
 * attached to its container view. Item clicks turn the clicked row into an adapter position, open
 * that user's public profile and notify an optional selection listener. A successful row action
 * reloads both lists.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.model.PublicUser;
import com.sydato.android.ui.view.PageImpl;
import com.sydato.android.ui.view.ViewPagerAdapter;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;

public class AttendeesPagerAdapter extends ViewPagerAdapter {

    private AttendeesAdapter mAttendeesAdapter;
    private AttendeesConnectionsAdapter mConnectionsAdapter;
    private final Context mContext;
    private ItemSelectedListener mItemSelectedListener;

    protected AttendeesPagerAdapter(Context context) {
        super(context);
        mContext = context;
        // The order of these calls fixes the page indices that instantiateItem, getPageTitle and
        // the two getItem lookups rely on.
        add(R.layout.view_attendees_list);
        add(R.layout.view_attendees_connection_list);
    }

    private AttendeeItemView.ItemActionListener mItemActionListener = new AttendeeItemView.ItemActionListener() {

        // Both adapters are refreshed, so this expects both pages to have been instantiated
        // already.
        @Override
        public void onSuccess() {
            // Refresh both lists after a successful action
            mAttendeesAdapter.refresh();
            mConnectionsAdapter.refresh();
        }

        @Override
        public void onError() {
            ToastUtil.showToastBottom(mContext, mContext.getResources().getString(R.string.ERROR_CHECK_CONNECTION));
        }
    };

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = super.instantiateItem(container, position);
        // A layout whose root is not the expected container type only logs the ClassCastException.
        // The page is still returned without an adapter.
        try {
            if (position == 0) {
                AttendeesListContainerView listView = (AttendeesListContainerView) view;
                mAttendeesAdapter = new AttendeesAdapter(mContext, attendeeClickListener);
                mAttendeesAdapter.setItemActionListener(mItemActionListener);
                // Loading starts before the adapter is attached, and the container then hooks its
                // load-finished listener onto it.
                mAttendeesAdapter.refresh();
                listView.setAdapter(mAttendeesAdapter);
            } else if (position == 1) {
                AttendeesConnectionListContainerView listView = (AttendeesConnectionListContainerView) view;
                mConnectionsAdapter = new AttendeesConnectionsAdapter(mContext, connectionClickListener);
                mConnectionsAdapter.setItemActionListener(mItemActionListener);
                mConnectionsAdapter.refresh();
                listView.setAdapter(mConnectionsAdapter);
            }
        } catch (ClassCastException exception) {
            exception.printStackTrace();
        }
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 is titled CONNECTIONS.
        return (position == 0) ? mContext.getResources().getString(R.string.ALL) : mContext.getResources().getString(R.string.CONNECTIONS);
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    protected void add(int layoutResId) {
        addPage(new PageImpl(layoutResId));
    }

    protected AttendeesListContainerView getAttendeesListView() {
        try {
            // Returns null when the page is missing, has no view yet, or is of another type.
            PageImpl page = (PageImpl) getItem(0);
            if (page != null && page.getView() != null) {
                return (AttendeesListContainerView) page.getView();
            }
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
        } catch (ClassCastException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    protected AttendeesConnectionListContainerView getAttendeesConnectionListView() {
        try {
            PageImpl page = (PageImpl) getItem(1);
            if (page != null && page.getView() != null) {
                return (AttendeesConnectionListContainerView) page.getView();
            }
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
        } catch (ClassCastException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private View.OnClickListener attendeeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The clicked row's view is mapped back to its adapter position through the
            // RecyclerView, and that position is used directly as the item index.
            int index = getAttendeesListView().getChildAdapterPosition(view);

            PublicUser user = mAttendeesAdapter.getItem(index);

            PublicProfileActivity.start(mContext, user, GlobalsUtil.GUIDE_ID);
            if (mItemSelectedListener != null) {
                // The callback fires after the profile activity is started.
                mItemSelectedListener.onItemSelected();
            }
        }
    };

    private View.OnClickListener connectionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Same lookup as for all attendees, but against the connections page at index 1 and
            // its own adapter.
            int index = getAttendeesConnectionListView().getChildAdapterPosition(view);

            PublicUser user = mConnectionsAdapter.getItem(index);

            PublicProfileActivity.start(mContext, user, GlobalsUtil.GUIDE_ID);
            if (mItemSelectedListener != null) {
                mItemSelectedListener.onItemSelected();
            }
        }
    };

    public interface ItemSelectedListener {
        void onItemSelected();
    }
}
