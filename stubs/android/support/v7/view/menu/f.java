// Stand-in for appcompat's MenuBuilder under its obfuscated name android.support.v7.view.menu.f
// (not on Maven Central): the menu that PopupMenu.onMenuItemSelected(f, MenuItem) reports; it holds
// the platform menu that the popup shows.
package android.support.v7.view.menu;

import android.view.Menu;

public class f {
    private final Menu mMenu;

    public f(Menu menu) {
        mMenu = menu;
    }
}
