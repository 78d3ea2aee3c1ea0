/*
 * Reads a guide's menu items from the guide database and keeps that guide's navigation state, the
 * current folder and the selected item, in a GuideMenuState row in the app database. Every state
 * read goes through getCurrentMenuState, which inserts a row selecting the home item the first
 * time it finds none, so even getters can write. The home item is found in order: the "Menu item
 * Cards" item, then the item whose id is the "home_screen_menuitem" option value, then a "General
 * Info" item. Folder listings add a parent-id condition to the guide filter and order by rank,
 * with a null or zero folder id meaning the root.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.CurrentUser;
import com.sydato.android.CurrentUserDao;
import com.sydato.android.DaoSession;
import com.sydato.android.GuideMenuState;
import com.sydato.android.GuideMenuStateDao;
import com.sydato.android.controller.urilauncher.FragmentResolver;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.guide.GuideMenuItemDao;
import com.sydato.android.guide.GuideOption;
import com.sydato.android.guide.GuideOptionDao;
import com.sydato.android.util.IntentUtils;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class MenuItemsPersistence {
    private final GuideMenuItemDao menuItemDao;
    private final GuideOptionDao guideOptionDao;
    private final GuideMenuStateDao menuStateDao;
    private final CurrentUserDao userDao;
    private final long guideId;
    /**
     * Built once from guideId and added to every item query that must stay inside this guide.
     */
    private final WhereCondition menuItemForCurrentGuide;
    private final WhereCondition menuItemGeneralInfo = GuideMenuItemDao.Properties.Purpose.eq("General Info");
    private final WhereCondition menuStateForCurrentGuide;

    /**
     * Menu items and guide options come from the guide session, while menu state and the current
     * user come from the app session.
     */
    public MenuItemsPersistence(DaoSession appSession, com.sydato.android.guide.DaoSession guideSession, long guideId) {
        this.menuItemDao = guideSession.getGuideMenuItemDao();
        this.guideOptionDao = guideSession.getGuideOptionDao();
        this.menuStateDao = appSession.getGuideMenuStateDao();
        this.userDao = appSession.getCurrentUserDao();
        this.guideId = guideId;
        this.menuItemForCurrentGuide = GuideMenuItemDao.Properties.GuideId.eq(guideId);
        this.menuStateForCurrentGuide = GuideMenuStateDao.Properties.GuideId.eq(guideId);
    }

    /**
     * Lists the children of the stored folder by ascending rank. Reading the folder id may insert
     * a state row as a side effect.
     */
    public List<GuideMenuItem> getCurrentItems() {
        QueryBuilder<GuideMenuItem> builder = this.menuItemDao.queryBuilder();
        return builder.where(this.menuItemForCurrentGuide, this.inCurrentFolder(builder)).orderAsc(new Property[]{GuideMenuItemDao.Properties.Rank}).list();
    }

    public List<GuideMenuItem> getRootMenuItems() {
        QueryBuilder<GuideMenuItem> builder = this.menuItemDao.queryBuilder();
        return builder.where(this.menuItemForCurrentGuide, this.inRootFolder(builder)).orderAsc(new Property[]{GuideMenuItemDao.Properties.Rank}).list();
    }

    /**
     * Returns null at the root (folder id null or 0), so callers can treat null as the top level.
     */
    public GuideMenuItem getCurrentFolder() {
        Long folderId = this.getCurrentFolderId();
        GuideMenuItem guideMenuItem = null;
        if(!this.isRootFolder(folderId)) {
            guideMenuItem = this.menuItemDao.load(folderId);
        }

        return guideMenuItem;
    }

    /**
     * Reuses the stored state row or builds a fresh one, and insertOrReplace writes it in both
     * cases. Passing null or 0 returns navigation to the root.
     */
    public void setCurrentFolder(Long currentFolderId) {
        GuideMenuState menuState = this.getCurrentMenuState();
        menuState = menuState != null?menuState:this.newCurrentMenuState();
        menuState.setCurrentFolderId(currentFolderId);
        this.menuStateDao.insertOrReplace(menuState);
    }

    /**
     * With no selection stored, falls back to the home item, then the first root item that is not
     * a folder, then the first root item by rank. It returns null only when all three are missing.
     * With an id stored, load returns null if that row no longer exists.
     */
    public GuideMenuItem getCurrentItem() {
        Long currentItemId = this.getCurrentItemId();
        GuideMenuItem result;
        if(currentItemId == null) {
            result = this.getHomeMenuItem();
            if(result == null) {
                result = this.getFirstNonFolderMenuItem();
                if(result == null) {
                    result = this.getFirstMenuItem();
                }

                if(result == null) {
                    return null;
                }
            }

            // Storing the fallback means the next call takes the load branch instead of repeating
            // the fallback search.
            this.setCurrentItem(result.getId());
        } else {
            result = this.menuItemDao.load(currentItemId);
        }

        return result;
    }

    public long getHomeId() {
        GuideMenuItem result = this.getHomeMenuItem();

        // 0 is the "no home item" value that previousItem checks.
        return result != null ? result.getId().longValue() : 0L;
    }

    /**
     * id must not be null because equals is called on it. The row is written only when the
     * selection actually changes.
     */
    public void setCurrentItem(Long id) {
        GuideMenuState menuState = this.getCurrentMenuState();
        menuState = menuState != null?menuState:this.newCurrentMenuState();
        if(!id.equals(menuState.getSelectedMenuItemId())) {
            menuState.setSelectedMenuItemId(id);
            this.menuStateDao.insertOrReplace(menuState);
        }

    }

    /**
     * Jumps back to the home item. It returns true after moving there, and false when there is no
     * home item, no selection, or the home item is already selected.
     */
    public boolean previousItem() {
        boolean go = false;

        long homeId = this.getHomeId();
        if(homeId != 0L && this.getCurrentItemId() != null && homeId != this.getCurrentItemId().longValue()) {
            GuideMenuItem homeItem = this.getItem(Long.valueOf(homeId));
            if(homeItem == null) {
                go = this.previousItem();
            } else {
                Integer homeParentId = homeItem.getParentId();
                // The Integer parent id is widened to Long, so a home item with parent 12 makes
                // folder 12 current. A null parent keeps navigation at the root.
                this.setCurrentFolder(homeParentId == null?null:Long.valueOf((long)homeParentId.intValue()));
                this.setCurrentItem(Long.valueOf(homeId));
                go = true;
            }
        }

        return go;
    }

    public GuideMenuItem getItem(Long itemId) {
        return this.menuItemDao.load(itemId);
    }

    /**
     * Null items and items that open in the YouTube or Google+ app are not selectable. Any other
     * item is selectable only when FragmentResolver can resolve its URL.
     */
    public boolean isSelectable(Context context, GuideMenuItem menuItem) {
        if (menuItem != null
                && !IntentUtils.shouldLaunchWithYoutubeApp(context, menuItem)
                && !IntentUtils.shouldLaunchWithGooglePlusApp(menuItem)) {
            return FragmentResolver.canResolve(menuItem.getUrl(), context);
        }
        return false;
    }

    /**
     * After the row is deleted, the next state read recreates it pointing at the home item.
     */
    public void resetMenuItemState() {
        GuideMenuState menuItemState = (GuideMenuState) this.menuStateDao.queryBuilder().where(this.menuStateForCurrentGuide, new WhereCondition[0]).limit(1).unique();
        if(menuItemState != null) {
            this.menuStateDao.delete(menuItemState);
        }

    }

    /**
     * Matches on purpose alone, without the guide filter, and returns the first row the query
     * yields or null. The next three lookups work the same way.
     */
    public GuideMenuItem getScheduleMenuItem() {
        List menuItems = this.menuItemDao.queryBuilder().where(GuideMenuItemDao.Properties.Purpose.eq("Schedule"), new WhereCondition[0]).list();

        return menuItems.isEmpty() ? null : (GuideMenuItem) menuItems.get(0);
    }

    public GuideMenuItem getMyScheduleMenuItem() {
        List menuItems = this.menuItemDao.queryBuilder().where(GuideMenuItemDao.Properties.Purpose.eq("My Schedule"), new WhereCondition[0]).list();

        return menuItems.isEmpty() ? null : (GuideMenuItem) menuItems.get(0);
    }

    public GuideMenuItem getMessagesMenuItem() {
        List menuItems = this.menuItemDao.queryBuilder().where(GuideMenuItemDao.Properties.Purpose.eq("Chat"), new WhereCondition[0]).list();

        return menuItems.isEmpty() ? null : (GuideMenuItem) menuItems.get(0);
    }

    private GuideMenuItem getMenuItemCardMenuItem() {
        List menuItems = this.menuItemDao.queryBuilder().where(GuideMenuItemDao.Properties.Purpose.eq("Menu item Cards"), new WhereCondition[0]).list();

        return menuItems.isEmpty() ? null : (GuideMenuItem) menuItems.get(0);
    }

    /**
     * The option value is used directly as a menu item id. Each fallback query is limited to this
     * guide and takes at most one row.
     */
    private GuideMenuItem getHomeMenuItem() {
        GuideMenuItem homeItem = this.getMenuItemCardMenuItem();
        if(homeItem == null) {
            Object homeIdOption = this.guideOptionDao.queryBuilder().where(GuideOptionDao.Properties.Key.eq("home_screen_menuitem"), new WhereCondition[0]).unique();
            QueryBuilder<GuideMenuItem> builder = this.menuItemDao.queryBuilder();
            if(homeIdOption != null && homeIdOption instanceof GuideOption) {
                homeItem = (GuideMenuItem)builder.where(this.menuItemForCurrentGuide, new WhereCondition[]{GuideMenuItemDao.Properties.Id.eq(((GuideOption) homeIdOption).getValue())}).limit(1).unique();
            } else {
                homeItem = (GuideMenuItem)builder.where(this.menuItemForCurrentGuide, new WhereCondition[]{this.menuItemGeneralInfo}).limit(1).unique();
            }
        }

        return homeItem;
    }

    /**
     * For a null or 0 folder id this gives the root condition; otherwise it gives parentId equal
     * to the folder id.
     */
    private WhereCondition inCurrentFolder(QueryBuilder<GuideMenuItem> builder) {
        Long currentFolderId = this.getCurrentFolderId();
        WhereCondition result = this.isRootFolder(currentFolderId)?this.inRootFolder(builder):GuideMenuItemDao.Properties.ParentId.eq(currentFolderId);
        return result;
    }

    // Parent id is either null or empty
    private WhereCondition inRootFolder(QueryBuilder<GuideMenuItem> builder) {
        // builder.or needs the builder instance, which is why callers pass theirs in.
        return builder.or(GuideMenuItemDao.Properties.ParentId.isNull(), GuideMenuItemDao.Properties.ParentId.eq(""), new WhereCondition[0]);
    }

    private WhereCondition isNonFolderType() {
        return GuideMenuItemDao.Properties.Purpose.notEq("Folder");
    }

    private Long getCurrentFolderId() {
        GuideMenuState menuState = this.getCurrentMenuState();
        return menuState == null?null:menuState.getCurrentFolderId();
    }

    private Long getCurrentItemId() {
        GuideMenuState menuState = this.getCurrentMenuState();
        return menuState == null?null:menuState.getSelectedMenuItemId();
    }

    /**
     * When no row exists yet and a home item is found, a new row selecting it is inserted. Without
     * a home item nothing is stored and null is returned, so the query runs again on every later
     * read.
     */
    private GuideMenuState getCurrentMenuState() {
        GuideMenuState menuState = (GuideMenuState) this.menuStateDao.queryBuilder().where(this.menuStateForCurrentGuide, new WhereCondition[0]).limit(1).unique();
        if(menuState == null) {
            menuState = newHomeMenuState();
            if(menuState != null) {
                this.menuStateDao.insert(menuState);
            }
        }

        return menuState;
    }

    private GuideMenuState newHomeMenuState() {
        GuideMenuState menuState = null;
        GuideMenuItem homeItem = this.getHomeMenuItem();
        if(homeItem != null) {
            menuState = this.newCurrentMenuState();
            menuState.setSelectedMenuItemId(homeItem.getId());
        }

        return menuState;
    }

    /**
     * The guide id is cast to int. The user id comes from the CurrentUser row when one exists.
     * Nothing is saved here, so callers insert the result.
     */
    private GuideMenuState newCurrentMenuState() {
        GuideMenuState menuState = new GuideMenuState();
        menuState.setGuideId((int)this.guideId);
        // unique() expects at most one CurrentUser row.
        CurrentUser currentUser = (CurrentUser)this.userDao.queryBuilder().unique();
        if(currentUser != null) {
            menuState.setUserId(currentUser.getId());
        }

        return menuState;
    }

    /**
     * Takes the lowest-rank root item whose purpose is not "Folder".
     */
    private GuideMenuItem getFirstNonFolderMenuItem() {
        QueryBuilder<GuideMenuItem> builder = this.menuItemDao.queryBuilder();
        List menuItems = builder.where(this.menuItemForCurrentGuide, new WhereCondition[]{this.inRootFolder(builder), this.isNonFolderType()}).orderAsc(new Property[]{GuideMenuItemDao.Properties.Rank}).limit(1).list();

        return menuItems.isEmpty() ? null : (GuideMenuItem) menuItems.get(0);
    }

    private GuideMenuItem getFirstMenuItem() {
        QueryBuilder<GuideMenuItem> builder = this.menuItemDao.queryBuilder();
        List menuItems = builder.where(this.menuItemForCurrentGuide, new WhereCondition[]{this.inRootFolder(builder)}).orderAsc(new Property[]{GuideMenuItemDao.Properties.Rank}).limit(1).list();

        return menuItems.isEmpty() ? null : (GuideMenuItem) menuItems.get(0);
    }

    /**
     * Null and 0 both count as the root folder.
     */
    private boolean isRootFolder(Long folderId) {
        return folderId == null?true:folderId.longValue() == 0L;
    }
}
