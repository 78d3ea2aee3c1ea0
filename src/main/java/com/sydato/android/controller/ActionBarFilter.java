/*
 * Adds a search menu item that collapses to an icon and forwards its expand, collapse and
 * text-change events to one listener. onCreateOptionsMenu runs while the host builds its options
 * menu. setListener may be called before or after that, because each callback reads mListener only
 * when it fires; with no listener, events are dropped.
 */
package com.sydato.android.controller;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SearchView;

import com.sydato.android.R;

/**
 * A search field in the action bar (the menu item no_action) that filters a list as the user
 * types: the listener hears when it opens, each text, and when it closes.
 */
public class ActionBarFilter {

    public interface Listener {
        void expand();

        void filter(String text);

        void collapse();
    }

    private final int mHintResId;
    private Listener mListener;

    public ActionBarFilter(int hintResId) {
        mHintResId = hintResId;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // mHintResId serves as both the item's title and the field's hint. COLLAPSE_ACTION_VIEW
        // shows an icon that expands into the search field, which is what fires the expand and
        // collapse callbacks.
        MenuItem item = menu.add(Menu.NONE, R.id.no_action, 1, mHintResId)
                .setIcon(android.R.drawable.ic_menu_search)
                .setActionView(R.layout.actionbar_filter)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The cast relies on the actionbar_filter layout being a SearchView.
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(searchView.getResources().getString(mHintResId));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, since filtering
                // already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mListener != null) {
                    mListener.filter(newText);
                }
                return true;
            }
        });
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                if (mListener != null) {
                    mListener.expand();
                }
                // Returning true lets the item expand; returning false would keep it collapsed.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (mListener != null) {
                    mListener.collapse();
                }
                // Returning true lets the item collapse back to its icon.
                return true;
            }
        });
    }
}
