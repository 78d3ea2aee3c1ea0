package com.sydato.android.activity.menu;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu callbacks of an activity, for views and helpers that add to or handle its menus.
 */
public interface MenuDelegate {

    void onCreateOptionsMenu(Menu menu);

    /**
     * Returns whether the item was handled.
     */
    boolean onOptionsItemSelected(MenuItem item);

    void onCreateContextMenu(ContextMenu menu);

    void onContextItemSelected(MenuItem item);

    /**
     * Passes each callback on to every registered delegate, in the order they registered; an
     * options item counts as handled once one of them handles it.
     */
    class Observable implements MenuDelegate {
        private final List<MenuDelegate> delegates = new ArrayList<>();

        public void register(MenuDelegate delegate) {
            // Registering again has no effect, so a delegate is called at most once per callback.
            if (!delegates.contains(delegate)) {
                delegates.add(delegate);
            }
        }

        public void unregister(MenuDelegate delegate) {
            // Removing a delegate that is not registered does nothing.
            delegates.remove(delegate);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu) {
            // Iterating a copy lets a delegate register or unregister during the callback; such a
            // change takes effect from the next callback.
            for (MenuDelegate delegate : new ArrayList<>(delegates)) {
                delegate.onCreateOptionsMenu(menu);
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            for (MenuDelegate delegate : new ArrayList<>(delegates)) {
                // The first delegate that handles the item ends the loop; later ones are not
                // asked.
                if (delegate.onOptionsItemSelected(item)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu) {
            for (MenuDelegate delegate : new ArrayList<>(delegates)) {
                delegate.onCreateContextMenu(menu);
            }
        }

        @Override
        public void onContextItemSelected(MenuItem item) {
            for (MenuDelegate delegate : new ArrayList<>(delegates)) {
                // Every delegate hears of a context item, since there is no handled result to stop
                // on.
                delegate.onContextItemSelected(item);
            }
        }
    }
}
