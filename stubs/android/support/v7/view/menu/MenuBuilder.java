// Stand-in for appcompat's MenuBuilder (android.support.v7.view.menu, not on Maven Central): the
// menu that PopupMenu.onMenuItemSelected(MenuBuilder, MenuItem) reports; it holds the platform menu
// that the popup shows.
package android.support.v7.view.menu;

import android.view.Menu;

/**
 * Unlike appcompat's MenuBuilder, this is no Menu.
 */
public class MenuBuilder {
    private final Menu mMenu;

    public MenuBuilder(Menu menu) {
        mMenu = menu;
    }
}
