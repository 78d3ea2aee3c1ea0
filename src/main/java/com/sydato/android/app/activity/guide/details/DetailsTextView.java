/*
 * Shows the details item's title, or its subtitle when the layout gives a field attribute of
 * "subtitle" with no namespace; the text is read from the DetailsContext the view is inflated in.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.ui.view.XTextView;

/**
 * The item's title, or its time or dates when the layout names field="subtitle".
 */
public class DetailsTextView extends XTextView {

    private final boolean subtitle;

    public DetailsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitle = "subtitle".equals(attrs.getAttributeValue(null, "field"));
    }

    @Override
    protected String getMyText() {
        // In the layout editor it shows empty text and never casts the context.
        if (isInEditMode()) {
            return "";
        }
        DetailsContext details = (DetailsContext) getContext();
        return subtitle ? details.getSubtitle() : details.getTitle();
    }
}
