/*
 * Lists the rows of one menu folder of the open guide, read from the guide's menu-items
 * persistence, and marks the current item's row as activated. The folder id is fixed when the view
 * is built, while refresh can be called again to rebuild the rows from whatever the persistence
 * holds then. Taps go to two optional listeners, one for folder rows and one for item rows, which
 * are read only when a tap happens, so they can be set after construction.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.persistence.MenuItemsPersistence;
import com.sydato.android.persistence.Persistence;

/**
 * The rows of the menu folder that is current when it is built, the selected item marked; a tap
 * on a folder row enters the folder, on any other row selects the item.
 */
public class MenuItemsView extends LinearLayout {

    private final MenuItemsPersistence menuItemsPersistence;
    private final long folderId;
    private FolderListener folderListener;
    private ItemListener itemListener;

    public MenuItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The context must be the ContainerActivity itself; its guideId picks which guide's menu
        // persistence is used.
        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(((ContainerActivity) context).guideId);
        GuideMenuItem folder = menuItemsPersistence.getCurrentFolder();
        // With no current folder the id is 0, which is what getFolderId then returns.
        folderId = folder == null ? 0 : folder.getId();
        refresh();
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderListener(FolderListener folderListener) {
        this.folderListener = folderListener;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void refresh() {
        // Old rows are cleared first so that repeated calls don't stack duplicate rows.
        removeAllViews();
        GuideMenuItem current = menuItemsPersistence.getCurrentItem();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final GuideMenuItem item : menuItemsPersistence.getCurrentItems()) {
            // The purpose must match exactly, case included; any other purpose, or none, makes an
            // item row.
            final boolean isFolder = "Folder".equals(item.getPurpose());
            View row = inflater.inflate(R.layout.activity_container_menu_row, this, false);
            ((TextView) row.findViewById(R.id.name)).setText(item.getName());
            row.findViewById(R.id.folderIndicator).setVisibility(isFolder ? VISIBLE : GONE);
            // Only the row whose id equals the current item's id is activated; with no current
            // item no row is.
            row.setActivated(current != null && item.getId().equals(current.getId()));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFolder) {
                        // With no listener set, a tap on the row does nothing.
                        if (folderListener != null) {
                            folderListener.onFolderClicked(item.getId());
                        }
                    } else if (itemListener != null) {
                        itemListener.onItemClicked(item.getId());
                    }
                }
            });
            addView(row);
        }
    }

    public interface FolderListener {
        void onFolderClicked(long folderId);
    }

    public interface ItemListener {
        void onItemClicked(long itemId);
    }
}
