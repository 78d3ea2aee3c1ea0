/*
 * Builds a guide menu in a plain database file, with the folder and the feed inserted through
 * greenDAO and the web link through raw SQL. It then checks how MenuItemsPersistence picks the
 * current item and how it walks back out of a folder. The shared app session is cleared before
 * each test so no selection saved earlier applies.
 */
package com.sydato.android.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.guide.DaoMaster;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.guide.GuideOption;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which menu item is selected when none was, and where Back leads: a menu with a folder F (1),
 * a web link W (2) and, in F, a feed (3).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuItemsPersistenceTest {

    private SQLiteDatabase db;
    private DaoSession session;
    private MenuItemsPersistence menu;

    @Before
    public void menu() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "menu.db");
        // Tables are then created without IF NOT EXISTS, so the file is expected to start empty.
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        DaoMaster.createAllTables(db, false);
        session = new DaoMaster(db).newSession();
        session.getGuideMenuItemDao().insert(new GuideMenuItem(1L, 7L, null, "F", "Folder", null, 1));
        // A top-level item as bundles store it, with the empty parent
        db.execSQL("INSERT INTO guidebook_menu_item (id, guideId, parentId, name, purpose, url, rank) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{2, 7, "", "W", "Web", "http://example.com/", 2});
        session.getGuideMenuItemDao().insert(new GuideMenuItem(3L, 7L, 1, "Feed", "Feed", "sydato://feed", 1));
        // APP_SESSION is shared across tests; clearing it keeps get() from returning state left by
        // an earlier test.
        Persistence.APP_SESSION.clear();
        menu = new MenuItemsPersistence(Persistence.APP_SESSION.get(), session, 7);
    }

    @Test
    public void selectionFallsBackFromTheHomeItemToTheFirstRootItem() {
        // No home item option exists yet, so the home id reads 0.
        assertEquals(0, menu.getHomeId());
        // Item 2 still counts among the root items, so the empty-string parent is read as top
        // level. With no home item, 2 is chosen over folder 1.
        assertEquals(Long.valueOf(2), menu.getCurrentItem().getId());
        assertEquals(Arrays.asList(1L, 2L), ids(menu.getCurrentItems()));

        session.getGuideMenuItemDao().insert(new GuideMenuItem(4L, 7L, null, "Info", "General Info", null, 3));
        menu.resetMenuItemState();
        // After item 4 with the higher rank 3 is added and the state is reset, 4 is chosen.
        assertEquals(Long.valueOf(4), menu.getCurrentItem().getId());

        // The option names item 3, inside folder 1, and it then wins over every root item.
        session.getGuideOptionDao().insert(new GuideOption(null, "home_screen_menuitem", "3"));
        menu.resetMenuItemState();
        assertEquals(Long.valueOf(3), menu.getCurrentItem().getId());
    }

    @Test
    public void previousItemReturnsToTheHomeItemInItsFolder() {
        session.getGuideOptionDao().insert(new GuideOption(null, "home_screen_menuitem", "3"));
        // Selecting the root web link leaves no folder open.
        menu.setCurrentItem(2L);
        assertNull(menu.getCurrentFolder());

        // Back from a non-home item goes to the home item and opens its folder 1, so only 3 is
        // shown; at the home item, Back returns false.
        assertTrue(menu.previousItem());
        assertEquals(Long.valueOf(1), menu.getCurrentFolder().getId());
        assertEquals(Long.valueOf(3), menu.getCurrentItem().getId());
        assertEquals(Arrays.asList(3L), ids(menu.getCurrentItems()));
        assertFalse(menu.previousItem());
    }

    private static List<Long> ids(List<GuideMenuItem> items) {
        List<Long> ids = new ArrayList<>();
        for (GuideMenuItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }
}
