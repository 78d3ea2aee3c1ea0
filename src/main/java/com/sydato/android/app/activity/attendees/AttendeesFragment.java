/*
 * Hosts the attendees screen, an AttendeesView, and wires the action bar to it. onCreate registers
 * a listener on the guide's AttendeesState and queues a background attendee refresh. onDestroy
 * removes that listener. The options menu holds a search filter, whose expand, filter and collapse
 * calls go to the view, and a refresh item. Tapping refresh swaps the refresh icon for a progress
 * view, which stays until AttendeesState reports update() or checked().
 */
package com.sydato.android.app.activity.attendees;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.fragment.ModuleFragment;
import com.sydato.android.controller.ActionBarFilter;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.persistence.AttendeesState;
import com.sydato.android.util.DrawableUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.GuideUtil;

import java.util.List;

public class AttendeesFragment extends ModuleFragment {

    private Menu mOptionsMenu;
    private MenuItem searchMenuItem;
    private final ActionBarFilter mSearchFilter = new ActionBarFilter(R.string.SEARCH_ATTENDEES);

    /**
     * Both callbacks end the refresh spinner, whether new data arrived or the check found nothing
     * to change.
     */
    private AttendeesState.Listener mAttendeeStateListener = new AttendeesState.Listener() {
        @Override
        public void update() {
            setRefreshActionButtonState(false);
        }

        @Override
        public void checked() {
            setRefreshActionButtonState(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_attendees, container, false);
        // The title is set here, not in onCreate, so it is applied again each time the view is
        // rebuilt.
        setTitle();

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate and onDestroy run once for the fragment, not on
        // every configuration change, which keeps the listener registration paired.
        setRetainInstance(true);

        mSearchFilter.setListener(actionBarFilterListener);
        // The listener is registered on the state for this guide's id, narrowed to an int.
        // onDestroy must use the same id to remove it.
        AttendeesState.getInstance((int) GlobalsUtil.GUIDE_ID, getActivity().getApplicationContext()).addListener(mAttendeeStateListener);
        RefreshAttendees.queue(GlobalsUtil.GUIDE, getContext(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AttendeesState.getInstance((int) GlobalsUtil.GUIDE_ID, getActivity().getApplicationContext()).removeListener(mAttendeeStateListener);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mOptionsMenu = menu;

        mSearchFilter.onCreateOptionsMenu(mOptionsMenu, inflater);
        // The search item is handed to the view only if the view already exists when the menu is
        // built.
        searchMenuItem = mOptionsMenu.findItem(R.id.no_action);

        AttendeesView view = (AttendeesView) getView();
        if (view != null) {
            view.setSearchMenuItem(searchMenuItem);
        }

        addRefreshMenuItem(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            return refresh();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setTitle() {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        final List<GuideMenuItem> menuItems = GuideUtil.getMenuItemsWithPurpose(getContext(), "Attendees");
        // Uses the name of the first guide menu item whose purpose is "Attendees", falling back to
        // the ATTENDEES string when none exists or its name is empty.
        if (menuItems != null && !menuItems.isEmpty() && menuItems.get(0) != null && !TextUtils.isEmpty(menuItems.get(0).getName())) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(menuItems.get(0).getName());
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getContext().getResources().getString(R.string.ATTENDEES));
        }
    }

    private void addRefreshMenuItem(Menu menu) {
        // Order 10 places the item among the menu entries, and it is always shown as an action.
        MenuItem item = menu.add(Menu.NONE, R.id.refresh, 10, R.string.MENU_REFRESH)
                .setIcon(DrawableUtil.tint(getContext(), R.drawable.ic_action_refresh, R.color.navbar_icon_primary));
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Always returns true, so the menu event counts as handled even when no view exists to
     * refresh.
     */
    private boolean refresh() {
        setRefreshActionButtonState(true);

        AttendeesView view = (AttendeesView) getView();
        if (view != null) {
            view.refreshDataInBackground(true);
        }

        return true;
    }

    private void setRefreshActionButtonState(boolean refreshing) {
        // Before the menu is created there is no item to change, so state reports from that time
        // are ignored.
        if (mOptionsMenu == null) return;

        final MenuItem refreshItem = mOptionsMenu.findItem(R.id.refresh);
        if (refreshItem != null) {
            if (refreshing) {
                MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_progress);
            } else {
                // Clearing the action view brings back the item's icon.
                MenuItemCompat.setActionView(refreshItem, (View) null);
            }
        }
    }

    private final ActionBarFilter.Listener actionBarFilterListener = new ActionBarFilter.Listener() {
        // The filter callbacks reach the view through getView(), so they do nothing once the view
        // is gone.
        @Override public void expand() {
            AttendeesView view = (AttendeesView) getView();
            if (view != null) {
                view.onAttendeeSearchStarted();
            }
        }

        @Override
        public void filter(String text) {
            AttendeesView view = (AttendeesView) getView();
            if (view != null) {
                view.search(text);
            }
        }

        @Override
        public void collapse() {
            AttendeesView view = (AttendeesView) getView();
            if (view != null) {
                view.onAttendeeSearchFinished();
            }
        }
    };
}
