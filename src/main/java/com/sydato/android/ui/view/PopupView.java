package com.sydato.android.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window anchored to a view; subclasses name its layout and decide when it shows. A tap
 * outside it closes it.
 */
public abstract class PopupView implements View.OnClickListener {
    protected final View anchor;
    protected final View container;
    protected final PopupWindow popup;

    public PopupView(View anchor) {
        this.anchor = anchor;
        // Called from the constructor, so getPopupResource must not rely on the subclass's own
        // fields, which are not yet set.
        container = LayoutInflater.from(anchor.getContext()).inflate(getPopupResource(), null);
        popup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that a touch outside dismisses the popup.
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setOutsideTouchable(true);
    }

    protected abstract int getPopupResource();

    @Override
    public void onClick(View v) {
        // Used as a click listener, for example the anchor's: each click shows the popup below the
        // anchor.
        popup.showAsDropDown(anchor);
    }
}
