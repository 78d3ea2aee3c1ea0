/*
 * Image button that opens a popup menu built from a menu resource and forwards item picks to a
 * single Listener. Until setMenuResource gets a positive id there is no menu, and clicks do
 * nothing.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class PopUpMenuView extends AppCompatImageView implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {
    private PopupMenu menu;
    private int menuRes = 0;

    private Listener listener;

    public PopUpMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (menu != null) {
            menu.show();

            ListPopupWindow.ForwardingListener listener = (ListPopupWindow.ForwardingListener) menu.getDragToOpenListener();
            // Shifts the already shown popup up by 12 and left by 8 density units. Density is
            // truncated to an int first, so at density 1.5 the shifts are 12 and 8 pixels.
            listener.getPopup().setVerticalOffset(-12 * (int) getResources().getDisplayMetrics().density);
            listener.getPopup().setHorizontalOffset(-8 * (int) getResources().getDisplayMetrics().density);
        }
    }

    /** Set the menu resource. */
    public void setMenuResource(int menuRes) {
        this.menuRes = menuRes;

        if (menuRes > 0) {
            // A fresh menu, anchored to this view and aligned to its end edge, replaces any
            // earlier one; zero or a negative id clears it.
            menu = new PopupMenu(getContext(), this, Gravity.END);
            menu.setOnMenuItemClickListener(this);
            menu.inflate(menuRes);
        } else {
            menu = null;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Without a listener the pick is reported as unhandled.
        return listener != null && listener.onMenuItemClick(item);
    }

    public interface Listener {
        boolean onMenuItemClick(MenuItem item);
    }
}
