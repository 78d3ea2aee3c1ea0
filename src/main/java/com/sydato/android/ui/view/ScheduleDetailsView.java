/*
 * Fills the detail area of one schedule row: location and connections lines, a spaces-left or full
 * label for limited events, and a status icon. setDetails builds the detail items, writes them
 * into the row layout's existing TextViews, and then sets the label and the icon. The icon depends
 * on whether the event is limited, its registration status read through EventRegistration, and an
 * add-to-schedule flag that is true when a floor string is present.
 */
package com.sydato.android.ui.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.RegisterStatusViewModel;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.activity.guide.details.session.EventStatusViewModel;
import com.sydato.android.util.ApiLevel;
import com.sydato.android.util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDetailsView {
    private final TextView eventLimitedText;
    private final ImageView alertImage;
    private final LinearLayout rowDetailsView;

    public void setDetails(String location, String floor, String connections, EventLimitedData eventLimitedData, long guideEventId, boolean isAttending){
        setRowView(buildDetailItems(location, floor, connections));
        setLimitedText(eventLimitedData.getIsLimited(), eventLimitedData);
        // A non-empty floor string is what sets the icon's addToSchedule flag; the floor text
        // itself is not displayed.
        setIndicator(guideEventId, !TextUtils.isEmpty(floor), eventLimitedData.getIsLimited(), isAttending);
    }

    public ScheduleDetailsView(View root) {
        rowDetailsView = (LinearLayout) root.findViewById(R.id.eventRowDetails);
        alertImage = (ImageView) root.findViewById(R.id.myAlertImage);
        eventLimitedText = (TextView) root.findViewById(R.id.spacesTextLabel);
    }

    /**
     * Visibility depends only on isInMySchedule; INVISIBLE keeps the icon's space in the row. For
     * limited events, registering, unregistering, or being waitlisted with addToSchedule shows the
     * pending icon, registered with addToSchedule shows the check, and anything else shows the add
     * icon. Non-limited events choose between check and add by addToSchedule alone.
     */
    private void setIndicator(long guideEventId, boolean addToSchedule, boolean isLimited, boolean isInMySchedule) {
        alertImage.setVisibility(isInMySchedule ? View.VISIBLE : View.INVISIBLE);

        if (isLimited) {
            RegisterStatusViewModel registerStatusViewModel = new RegisterStatusViewModel(new EventRegistration()
                    .getRegistrationStatus(alertImage.getContext(), guideEventId));

            // The icon is drawn half-transparent while a registration or unregistration is in
            // progress.
            setImageTransparent(alertImage, registerStatusViewModel.isRegistering() || registerStatusViewModel.isUnregistering());

            if (registerStatusViewModel.isRegistering() || registerStatusViewModel.isUnregistering() ||
                    (registerStatusViewModel.isWaitlisted() && addToSchedule)) {
                alertImage.setImageDrawable(DrawableUtil.tint(alertImage.getContext(), R.drawable.ic_row_pending, R.color.row_icon_secondary));
            } else if (registerStatusViewModel.isRegistered() && addToSchedule){
                alertImage.setImageDrawable(DrawableUtil.tint(alertImage.getContext(), R.drawable.ic_row_attending_check_selected, R.color.row_icon_primary));
            } else {
                alertImage.setImageDrawable(DrawableUtil.tint(alertImage.getContext(), R.drawable.ic_row_add_subtle, R.color.row_icon_secondary));
            }
        } else {
            if (addToSchedule) {
                alertImage.setImageDrawable(DrawableUtil.tint(alertImage.getContext(), R.drawable.ic_row_attending_check_selected, R.color.row_icon_primary));
            } else {
                alertImage.setImageDrawable(DrawableUtil.tint(alertImage.getContext(), R.drawable.ic_row_add_subtle, R.color.row_icon_secondary));
            }
        }
    }

    /**
     * The label is only visible for limited events, but its text is always set. It reads FULL when
     * the event is full, or when a waitlist is open while registration is closed. Otherwise the
     * open-space count is formatted in, so 3 gives the spots-left string with 3.
     */
    private void setLimitedText(boolean isLimited, EventLimitedData eventLimitedData) {
        eventLimitedText.setVisibility(isLimited ? View.VISIBLE : View.INVISIBLE);

        int openSpaces = eventLimitedData.getOpenSpaces();

        EventStatusViewModel eventStatusViewModel = new EventStatusViewModel(eventLimitedData);

        if (eventLimitedData.getIsLimited() && (eventStatusViewModel.isEventFull() ||
                (eventStatusViewModel.isOpenWaitlist() && !eventStatusViewModel.isOpenRegistration()))) {
            eventLimitedText.setText(R.string.FULL);
        } else {
            eventLimitedText.setText(String.format(eventLimitedText.getContext().getString(R.string.SESSION_SPOTS_LEFT), openSpaces));
        }
    }

    /**
     * From Honeycomb on, the whole view's alpha is set to 0.5. On older levels, the background
     * drawable's alpha is set to 128 of 255, and a view with no background is left as is.
     */
    @SuppressLint("NewApi")
    private void setImageTransparent(ImageView image, boolean isTransparent) {
        if (ApiLevel.aboveEq(Build.VERSION_CODES.HONEYCOMB)) {
            image.setAlpha((isTransparent) ? 0.5f : 1.0f);
        } else if (image.getBackground() != null) {
            image.getBackground().setAlpha(isTransparent ? 128 :  255);
        }
    }

    /**
     * Loops over the layout's children, not over the items. Children beyond the item count get
     * empty text and are hidden, and items beyond the child count are dropped. For example, 3
     * children and 2 items leave the third child hidden.
     */
    private void setRowView(List<DetailsItem> detailsItem) {
        rowDetailsView.setVisibility(detailsItem.isEmpty() ? View.GONE : View.VISIBLE);

        for(int i = 0; i < rowDetailsView.getChildCount(); i++) {
            if(i < detailsItem.size()) {
                setItemView((TextView)rowDetailsView.getChildAt(i), detailsItem.get(i).text, detailsItem.get(i).icon);
            } else {
                setItemView((TextView)rowDetailsView.getChildAt(i), "", 0);
            }
        }
    }

    /**
     * Empty text hides the view. An icon id of 0 sets no drawable.
     */
    private void setItemView(TextView textView, String text, int iconId){
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);

        if (iconId != 0) {
            Drawable icon = DrawableUtil.tint(textView.getContext(), iconId, R.color.row_icon_secondary);
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }

    /**
     * Items appear in the order location, then connections. Either one is skipped when its text is
     * empty, and an empty result hides the whole row area.
     */
    private List<DetailsItem> buildDetailItems(String location, String floor, String connections) {
        List<DetailsItem> detailItems = new ArrayList<>();

        boolean hasLocation = !TextUtils.isEmpty(location);
        boolean hasConnections = !TextUtils.isEmpty(connections);

        if (hasLocation) {
            detailItems.add(new DetailsItem(location, R.drawable.ic_row_location_small));
        }

        if (hasConnections) {
            detailItems.add(new DetailsItem(connections, R.drawable.ic_row_connections));
        }

        return detailItems;
    }

    /**
     * Pairs a line of text with the drawable resource id shown beside it.
     */
    private class DetailsItem {
        public String text;
        public int icon;

        public DetailsItem(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }
    }
}
