// Stand-in for appcompat's PopupMenu (android.support.v7.widget, not on Maven Central): the
// platform PopupMenu, with appcompat's onMenuItemSelected(MenuBuilder, MenuItem) hook in front of
// the item click listener, a ListPopupWindow.ForwardingListener as drag-to-open listener, and the
// field mPopup (the platform's menu popup helper) that OnPostOverFlowSelectedListener reads by
// reflection.
package android.support.v7.widget;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.MenuPopup;
import com.android.internal.view.menu.MenuPopupHelper;

import java.lang.reflect.Field;

public class PopupMenu extends android.widget.PopupMenu {
    private final View mAnchor;
    private final MenuPopupHelper mPopup;
    private OnMenuItemClickListener mMenuItemClickListener;
    private ListPopupWindow.ForwardingListener mDragListener;

    public PopupMenu(Context context, View anchor) {
        this(context, anchor, Gravity.NO_GRAVITY);
    }

    public PopupMenu(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
        mAnchor = anchor;
        mPopup = platformPopup();
        super.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each click gets a new MenuBuilder, while appcompat passes the popup's own menu.
                return onMenuItemSelected(new MenuBuilder(getMenu()), item);
            }
        });
    }

    private MenuPopupHelper platformPopup() {
        try {
            Field field = android.widget.PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            return (MenuPopupHelper) field.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Called for a chosen item; hands it to the item click listener. */
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return mMenuItemClickListener != null && mMenuItemClickListener.onMenuItemClick(item);
    }

    @Override
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    @Override
    public View.OnTouchListener getDragToOpenListener() {
        if (mDragListener == null) {
            mDragListener = new ListPopupWindow.ForwardingListener(mAnchor) {
                @Override
                public MenuPopup getPopup() {
                    return mPopup.getPopup();
                }

                @Override
                protected boolean onForwardingStarted() {
                    show();
                    return true;
                }

                @Override
                protected boolean onForwardingStopped() {
                    dismiss();
                    return true;
                }
            };
        }
        return mDragListener;
    }
}
