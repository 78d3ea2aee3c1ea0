/*
 * Shows a nested guide menu one folder at a time inside this frame, and keeps the current folder
 * in per-guide persistence so the view can be rebuilt at that level. Each level is inflated fresh
 * by getFolderView, which also points menuItemsView at the new list and wires its folder, item and
 * back listeners back into this view. Entering a folder slides the new level in from the right and
 * the old one out to the left; going up does the reverse. The outgoing view removes itself when
 * its animation ends. The hosting context must be a ContainerActivity, since init reads its
 * guideId during construction.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.persistence.MenuItemsPersistence;
import com.sydato.android.persistence.Persistence;

import java.lang.ref.WeakReference;

public class MenuView extends FrameLayout {

    private LayoutInflater inflater;

    /**
     * Per-guide store of the current folder; it is written before each level change so
     * getCurrentFolderId and up() read the new level.
     */
    private MenuItemsPersistence menuItemsPersistence;

    /**
     * Holds the list inside the most recently inflated level, so during a slide it is the incoming
     * list, not the one still leaving.
     */
    private MenuItemsView menuItemsView;

    /**
     * Supplied by the owner and may be null, in which case internalItemListener drops item clicks.
     */
    private MenuItemsView.ItemListener itemListener;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The first level is added only after XML inflation completes, so the frame starts with
        // one child showing the persisted folder.
        setInitialView();
    }

    public void refreshItems() {
        if (menuItemsView != null) {
            menuItemsView.refresh();
        }
    }

    /**
     * Brings the display in line with persistence: if the shown list already belongs to the
     * current folder, only its items reload; otherwise child 0 is swapped, without animation, for
     * a freshly inflated level. For example, persistence says folder 7 while the list holds 3, so
     * folder 7 replaces the child.
     */
    public void refreshFolder() {
        long currentFolderId = getCurrentFolderId();

        boolean isSameFolder = this.menuItemsView.getFolderId() == currentFolderId;

        if (isSameFolder) {
            refreshItems();
        } else {
            View newView = getFolderView(currentFolderId);
            View currentView = getChildAt(0);

            if (currentView != null) {
                removeView(currentView);
            }
            addView(newView);
        }
    }

    public void setItemListener(MenuItemsView.ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * The folder is persisted first so that later rebuilds and up() see it, and child 0 is read
     * before animateIn adds the new level, so it is the old one.
     */
    public void enterFolder(long folderId) {
        menuItemsPersistence.setCurrentFolder(folderId);

        View newView = getFolderView(folderId);

        View currentView = getChildAt(0);
        animateOut(currentView, true);
        animateIn(newView, true);
    }

    /**
     * Returns false at the root or when the current folder has no parent, leaving back handling to
     * the caller; otherwise moves to the parent and returns true.
     */
    public boolean up() {
        boolean backHandled;

        GuideMenuItem currentFolder = menuItemsPersistence.getCurrentFolder();
        Integer parentId = currentFolder == null ? null : currentFolder.getParentId();

        backHandled = parentId != null;

        if (backHandled) {
            upToFolder(parentId);
        }

        return backHandled;
    }

    private void upToFolder(long folderId) {
        menuItemsPersistence.setCurrentFolder(folderId);

        View newView = getFolderView(folderId);

        View currentView = getChildAt(0);
        // Child 0 was read before this add, so the outgoing view is still the old level; here the
        // parent enters from the left and the old level leaves to the right.
        animateIn(newView, false);
        animateOut(currentView, false);
    }

    /**
     * With width 1080, nextLevel true animates translationX from 1080 to 0 and false from -1080 to
     * 0; adding at the end draws the view above the outgoing one.
     */
    private void animateIn(View view, boolean nextLevel) {
        int sign = nextLevel ? 1 : -1;
        addView(view);
        ObjectAnimator
                .ofFloat(view, "translationX", sign * getMeasuredWidth(), 0)
                .start();
    }

    private void animateOut(View view, boolean nextLevel) {
        int sign = nextLevel ? -1 : 1;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, sign * getMeasuredWidth());
        // The view is detached only when the animation ends, so until then two children coexist.
        animator.addListener(new OutListener(view));
        animator.start();
    }

    private void setInitialView() {
        addView(getCurrentView());
    }

    private View getCurrentView() {
        long folderId = getCurrentFolderId();
        return getFolderView(folderId);
    }

    private long getCurrentFolderId() {
        GuideMenuItem folder = menuItemsPersistence.getCurrentFolder();

        // 0 stands for the root level, which getFolderView matches.
        return folder == null ? 0 : folder.getId();
    }

    private View getFolderView(long folderId) {
        View view;

        // The root layout has no back button; every other level gets one wired to up().
        if (folderId == 0) {
            view = inflater.inflate(R.layout.activity_container_menuview_initial, this, false);
        } else {
            view = inflater.inflate(R.layout.activity_container_menuview_folder, this, false);
            view.findViewById(R.id.back).setOnClickListener(backListener);
        }

        // Reassigned on every call, including the call from refreshFolder.
        menuItemsView = (MenuItemsView) view.findViewById(R.id.menu);

        menuItemsView.setFolderListener(folderListener);
        menuItemsView.setItemListener(internalItemListener);
        return view;
    }

    private final OnClickListener backListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            up();
        }
    };

    private final MenuItemsView.FolderListener folderListener = new MenuItemsView.FolderListener() {
        @Override
        public void onFolderClicked(long folderId) {
            enterFolder(folderId);
        }
    };

    /**
     * Looks up the external listener at click time, so setItemListener may be called after levels
     * are built.
     */
    private final MenuItemsView.ItemListener internalItemListener = new MenuItemsView.ItemListener() {

        @Override
        public void onItemClicked(long itemId) {
            if (itemListener != null) {
                itemListener.onItemClicked(itemId);
            }
        }
    };

    private void init(Context context) {
        // The cast fails with ClassCastException for any other host; the guide id selects the
        // persistence store.
        long guideId = ((ContainerActivity) context).guideId;

        inflater = LayoutInflater.from(context);

        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
    }

    private static class OutListener implements Animator.AnimatorListener {
        /**
         * A weak reference, so a pending animation does not keep a discarded view alive.
         */
        private final WeakReference<View> viewRef;

        private OutListener(View view) {
            super();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // If the view was already collected or detached, nothing happens.
            View view = viewRef.get();
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
