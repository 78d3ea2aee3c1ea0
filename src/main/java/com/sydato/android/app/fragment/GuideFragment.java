package com.sydato.android.app.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sydato.android.R;
import com.sydato.android.controller.Sharer;

/**
 * A guide module that may be shared: when it has something to share, its options menu offers it.
 */
public class GuideFragment extends ModuleFragment {

    /**
     * What this module shares, or null when it shares nothing.
     */
    protected Sharer.Shareable getShareable() {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The share item is added only when a subclass overrides getShareable to return something.
        // This runs at all only because ModuleFragment turns the options menu on.
        if (getShareable() != null) {
            menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.SHARE);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // getShareable is asked again here, so it should still return what it returned when the
        // menu was built.
        if (item.getItemId() == R.id.share) {
            new Sharer(getContext()).share(getShareable());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
