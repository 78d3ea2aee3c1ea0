/*
 * Shows an overflow popup menu for one post when its anchor view is clicked or long-pressed, and
 * runs the copy, report or delete action the user picks. Each click builds a fresh menu. Copy
 * appears only for comments. Delete appears only when the signed-in user's id equals the post
 * author's id, and report appears in every other case, including an unknown user or a null post.
 * After the menu is shown, reflection reaches the inner popup to apply the stored x and y offsets
 * and show it again; if any step fails, the menu stays where it was first shown.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.feed.model.card.Comment;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.util.FeedUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OnPostOverFlowSelectedListener implements View.OnClickListener, View.OnLongClickListener {

    private static String TAG = OnPostOverFlowSelectedListener.class.getSimpleName();

    private Context mContext;
    private Post mPost;
    private int mOffsetY;
    private int mOffsetX;
    /**
     * When true, the popup's own width is subtracted from mOffsetX. For example, offsetX 40 with a
     * popup 200 wide gives a horizontal offset of -160.
     */
    private boolean mAddPopupWidthToOffsetX;

    public OnPostOverFlowSelectedListener(Context context, Post post, int offsetX, int offsetY, boolean addPopupWidthToOffsetX) {
        mContext = context;
        mPost = post;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mAddPopupWidthToOffsetX = addPopupWidthToOffsetX;
    }

    /**
     * This form leaves both offsets at zero and mAddPopupWidthToOffsetX at Java's default of
     * false, so no width is subtracted.
     */
    public OnPostOverFlowSelectedListener(Context context, Post post) {
        mContext = context;
        mPost = post;
        mOffsetX = 0;
        mOffsetY = 0;
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        handleClick(v);
        // Returning true consumes the long press, so it is not also delivered as a click.
        return true;
    }

    private void handleClick(View v) {
        // The anonymous subclass routes selections itself. Known item ids run a FeedUtil action on
        // mPost and return true, post_cancel only returns true, and any other id falls through to
        // PopupMenu's own handling.
        PopupMenu popup = new PopupMenu(mContext, v) {
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.post_copy:
                        FeedUtil.copy(mContext, mPost);
                        return true;
                    case R.id.post_report:
                        FeedUtil.reportPost(mContext, mPost);
                        return true;
                    case R.id.post_delete:
                        FeedUtil.deletePost(mContext, mPost);
                        return true;
                    case R.id.post_cancel:
                        return true;
                }
                return super.onMenuItemSelected(menu, item);
            }
        };

        popup.inflate(R.menu.post_overflow_menu);

        MenuItem copy = popup.getMenu().findItem(R.id.post_copy);
        MenuItem report = popup.getMenu().findItem(R.id.post_report);
        MenuItem delete = popup.getMenu().findItem(R.id.post_delete);
        // Copy stays hidden for any post that is not a Comment, and for a null post.
        copy.setVisible(mPost != null && mPost instanceof Comment);

        report.setVisible(false);
        delete.setVisible(false);
        CurrentUser currentUser = CurrentUserState.getInstance(mContext).getData();
        // If any value in this chain is null, or the ids differ, delete stays hidden and report is
        // shown instead.
        if ((currentUser != null && mPost != null
                && currentUser.getId() != null
                && mPost.getAuthor() != null
                && mPost.getAuthor().getId() != null
                && currentUser.getId() != null
                && mPost.getAuthor().getId().equals(currentUser.getId()))) {

            delete.setVisible(true);
        } else {
            report.setVisible(true);
        }

        popup.show();

        // Reach into the popup internals to apply the custom offsets
        try {
            // Both lookups depend on private field names inside the support library's PopupMenu
            // and its helper. A missing name throws and lands in the catch below.
            Field popupField = PopupMenu.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);

            Object menuPopupHelper = popupField.get(popup);

            Field menuPopupField = menuPopupHelper.getClass().getDeclaredField("mPopup");
            menuPopupField.setAccessible(true);

            Object menuPopup = menuPopupField.get(menuPopupHelper);

            Class<?>[] paramTypes = {int.class};

            Class<?> popupClass = menuPopup.getClass();

            int widthOffset = 0;

            if (mAddPopupWidthToOffsetX) {
                // getWidth is read only when needed, and its result is unboxed from the reflective
                // call's Integer.
                widthOffset = (Integer) popupClass.getDeclaredMethod("getWidth").invoke(menuPopup);
            }

            Method setHorizontalOffset = popupClass.getDeclaredMethod("setHorizontalOffset", paramTypes);
            setHorizontalOffset.invoke(menuPopup, mOffsetX - widthOffset);

            Method setVerticalOffset = popupClass.getDeclaredMethod("setVerticalOffset", paramTypes);
            setVerticalOffset.invoke(menuPopup, mOffsetY);

            // The inner popup's show is called again after the offsets are set, because
            // popup.show() above has already displayed it.
            Method show = popupClass.getDeclaredMethod("show");
            show.invoke(menuPopup);

        } catch (Exception e) {
            Log.w(TAG, "Unable to force offset", e);
        }
    }
}
