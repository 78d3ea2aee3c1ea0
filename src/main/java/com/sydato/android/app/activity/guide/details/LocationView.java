/*
 * A text row that shows the details item's location and passes the item's pins to a PinDropper
 * when tapped. It must be inflated through a DetailsContext, which supplies the location text, the
 * pins and the guide id. In the layout editor it skips all of that and shows empty text.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.controller.Pin;
import com.sydato.android.controller.PinDropper;
import com.sydato.android.ui.view.XTextView;
import com.sydato.android.util.ColorUtil;
import com.sydato.android.util.DrawableUtil;

import java.util.List;

public class LocationView extends XTextView implements View.OnClickListener {

    private final DetailsContext context;
    private final List<Pin> pins;

    @Override
    protected String getMyText() {
        if (isInEditMode()) {
            return "";
        }

        String location = context.getLocation();
        if (TextUtils.isEmpty(location)) {
            // An empty or missing location is returned as null rather than as an empty string.
            return null;
        }

        return location;
    }

    @Override
    public void onClick(View v) {
        new PinDropper(context.guide.getId(), getContext()).dropPins(pins, getContext());
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            this.context = null;
            this.pins = null;
        } else {
            // The cast requires inflation through a DetailsContext, as DetailsLayout.inflate does;
            // pins are read once, here.
            this.context = (DetailsContext) context;
            this.pins = this.context.getPins();

            // With no pins the row is disabled, so taps do nothing.
            setEnabled(!pins.isEmpty());

            Drawable location = context.getResources().getDrawable(R.drawable.ic_row_location);
            // The icon is tinted with the secondary row colour at half alpha.
            location = DrawableUtil.tint(location, ColorUtil.adjustAlpha(context.getResources().getColor(R.color.row_icon_secondary), 0.5f));
            setCompoundDrawablesWithIntrinsicBounds(location, null, null, null);
            setOnClickListener(this);
        }
    }

}
