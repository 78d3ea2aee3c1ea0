/*
 * Builds a drop-down menu for a guide's header button, with rows to share the guide, delete it and
 * toggle its push messages. The constructor makes the popup the anchor's click handler, and bind
 * must run before the first tap because it stores the guide, activity and push preferences and
 * adds the rows. A tap on the anchor measures the menu and places it just below and to the left of
 * the button. Choosing delete registers the popup on the default EventBus, so that a removal event
 * for this guide finishes the hosting activity.
 */
package com.sydato.android.app.activity.container;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.ShareGuideMenuItem;
import com.sydato.android.app.dialog.DeleteGuideDialog;
import com.sydato.android.controller.Build;
import com.sydato.android.messaging.event.GuideSetUpdated;
import com.sydato.android.persistence.PushPreferences;
import com.sydato.android.ui.view.PopupView;
import com.sydato.android.util.DisplayUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import de.greenrobot.event.EventBus;

public class GuideHeaderMenuPopup extends PopupView {
    private final LayoutInflater inflater;
    private final ViewGroup container;
    private Guide guide;
    private Activity activity;
    private PushPreferences pushPref;

    /**
     * Called by EventBus for each Removed event while registered. It compares product identifiers,
     * so removals of other guides are ignored. It unregisters before finishing so the popup stops
     * getting events once its screen closes.
     */
    public void onEventMainThread(GuideSetUpdated.Removed removed) {
        if (removed.productIdentifier.equals(guide.getProductIdentifier())) {
            EventBus.getDefault().unregister(this);
            activity.finish();
        }
    }

    public GuideHeaderMenuPopup(View anchor) {
        super(anchor);

        // Taps on the anchor reach onClick below.
        anchor.setOnClickListener(this);

        // Narrows the inherited container to a ViewGroup so that addView can append row views to
        // it.
        container = (ViewGroup) super.container;
        inflater = LayoutInflater.from(container.getContext());
    }

    @Override
    protected int getPopupResource() {
        return R.layout.guide_header_popup_container;
    }

    private Context getContext() {
        return container.getContext();
    }

    /**
     * Each call appends a new set of rows to the container, so calling it twice shows every row
     * twice.
     */
    public void bind(Guide guide, Activity activity) {
        this.activity = activity;
        this.guide = guide;
        this.pushPref = new PushPreferences(activity);

         popup.setAnimationStyle(R.style.Animations_DropDownDown);

        // Rows appear in call order: share (only when the guide summary allows sharing), delete
        // (not on standalone builds), then the push toggle last.
        addShareGuideMenuItem();

        if (! Build.isStandalone(getContext())) {
            addDeleteGuideMenuItem();
        }

        addGuidePushNotificationToggleMenuItem();
    }

    @Override
    public void onClick(final View dotDotDot) {
        // Finds the screen position from the anchor's on-screen location and the popup's measured
        // width.
        int[] pos = calculatePopupPosition(dotDotDot);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, pos[0], pos[1]);
        popup.showAsDropDown(anchor);
    }

    private int[] calculatePopupPosition(View dotDotDot) {
        final int[] anchorCoordinatesOnScreen = new int[2];
        this.anchor.getLocationInWindow(anchorCoordinatesOnScreen);

        // The button size comes from a dimension resource, not from the view's measured size.
        final int dotDotDotDimen = dotDotDot.getContext().getResources().getDimensionPixelOffset(R.dimen.header_menu_button_dimen);
        // Measuring with UNSPECIFIED gives the menu's natural width before it has ever been shown.
        popup.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int measuredWidth = popup.getContentView().getMeasuredWidth();
        // With the anchor at x=900, a 48px button and a 300px menu: 900+48-300-9 = 639 (48*0.2 =
        // 9.6 is cast down to 9), so the menu's right edge sits 9px inside the button's right
        // edge.
        final int x = anchorCoordinatesOnScreen[0] + dotDotDotDimen - measuredWidth - (int) (dotDotDotDimen * 0.2);
        final int dp2 = DisplayUtil.dpToPx(this.getContext(), 2);
        // Starts the menu 2dp above the button's bottom edge so the two overlap slightly.
        final int y = anchorCoordinatesOnScreen[1] + dotDotDotDimen - dp2;

        return new int[]{x, y};
    }


    private void addShareGuideMenuItem() {
        if (guide.getSummary().sharing) {
            MenuItem menuItem = addView(getContext().getString(R.string.SHARE_GUIDE), false, false);
            menuItem.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareGuideMenuItem(activity, guide.getGuideId()).action();
                    popup.dismiss();
                }
            });
        }
    }

    /**
     * The initial check state comes from the stored preference for this guide id.
     */
    private void addGuidePushNotificationToggleMenuItem() {
        final MenuItem guidePushItem = addView(getContext().getString(R.string.GUIDE_PUSH_MESSAGES), true, isGuidePushMessageEnabled());
        guidePushItem.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored value rather than the checkbox, so each tap flips whatever is
                // saved.
                boolean isPushEnabled = !isGuidePushMessageEnabled();
                pushPref.setPushEnabled(isPushEnabled, guide.getGuideId());
                // Re-reads after writing so the checkbox shows what was actually stored.
                guidePushItem.setCheckboxCheck(isGuidePushMessageEnabled());
            }
        });
    }

    private boolean isGuidePushMessageEnabled() {
        return pushPref.isPushEnabled(guide.getGuideId());
    }

    private void addDeleteGuideMenuItem() {
        MenuItem menuItem = addView(getContext().getString(R.string.DELETE_GUIDE), false, false);
        menuItem.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
                popup.dismiss();
            }
        });
    }

    private void showDeleteDialog() {
        // Registers for GuideSetUpdated.Removed so the screen closes once the guide is deleted;
        // a dialog closed without deleting unregisters it, so the next delete can register again.
        EventBus.getDefault().register(this);
        DeleteGuideDialog dialog = new DeleteGuideDialog(guide, getContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A guide that can still be found by product identifier means the dialog closed
                // without deleting.
                if (GuideSet.get().get(guide.getProductIdentifier()) != null) {
                    EventBus.getDefault().unregister(GuideHeaderMenuPopup.this);
                }
            }
        });
        dialog.show();
    }

    /**
     * Wraps one inflated row with its title and its checkbox.
     */
    private class MenuItem {
        private final View view;
        private final TextView title;
        private final AppCompatCheckBox checkbox;

        private MenuItem(View view) {
            this.view = view;
            title = (TextView) view.findViewById(R.id.menuTitle);
            checkbox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
        }

        private void setCheckboxCheck(boolean check) {
            checkbox.setChecked(check);
        }

        private void setCheckboxVisibility(boolean visibility) {
            // GONE rather than INVISIBLE, so plain rows leave no blank space where the checkbox
            // would be.
            int visibilityInt = visibility ? View.VISIBLE : View.GONE;
            checkbox.setVisibility(visibilityInt);
        }
    }

    private MenuItem addView(String title, boolean checkBoxVisible, boolean checkboxChecked) {
        // Passing the container gives the row its layout params, while attachToRoot false leaves
        // the explicit addView to do the adding.
        View view = inflater.inflate(R.layout.guide_header_popup_row, container, false);
        MenuItem menuItem = new MenuItem(view);
        menuItem.title.setText(title);
        menuItem.setCheckboxCheck(checkboxChecked);
        menuItem.setCheckboxVisibility(checkBoxVisible);
        container.addView(view);
        return menuItem;
    }

}
