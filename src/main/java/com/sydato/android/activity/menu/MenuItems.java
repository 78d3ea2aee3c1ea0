package com.sydato.android.activity.menu;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Adds action items to an activity's options menu through its MenuDelegate.Observable.
 */
public class MenuItems {

    /**
     * Adds the item at the given order, shown in the action bar; tapping it runs its action.
     */
    public static void add(MenuDelegate.Observable observable, final Item item, final int order) {
        // The delegate is not returned and so cannot be unregistered; each call adds one more item
        // to every options menu built afterwards.
        observable.register(new MenuDelegate() {
            private MenuItem added;

            @Override
            public void onCreateOptionsMenu(Menu menu) {
                // Holds the item of the latest menu only; a rebuilt menu replaces it.
                added = menu.add(Menu.NONE, Menu.NONE, order, item.title).setIcon(item.icon);
                added.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }

            @Override
            public boolean onOptionsItemSelected(MenuItem menuItem) {
                // Matched by reference, because every such item has the id Menu.NONE.
                if (menuItem != added) {
                    return false;
                }
                item.action();
                return true;
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu) {
            }

            @Override
            public void onContextItemSelected(MenuItem menuItem) {
            }
        });
    }

    /**
     * An action with the title and icon it shows in a menu.
     */
    public abstract static class Item {
        private final String title;
        private final int icon;

        protected Item(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }

        public abstract void action();
    }
}
