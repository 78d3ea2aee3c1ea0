/*
 * Builds one row per link the DetailsContext returns, in that list's order, each with a title, an
 * optional subtitle and an optional image. Rows whose link has a gb uri open it through
 * UriLauncher when tapped. The whole view is hidden when there are no links.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.controller.Build;
import com.sydato.android.controller.urilauncher.UriLauncher;

import java.util.List;

/**
 * The item's links, one row each in their order, ranked ones first; a row with a link opens it.
 */
public class LinksView extends LinearLayout {

    public LinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // In the layout editor it stays an empty vertical layout and is never hidden.
        if (isInEditMode()) {
            return;
        }
        List<Link> links = ((DetailsContext) context).getLinks();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final Link link : links) {
            // Inflated with this view as parent for layout params but not attached, since addView
            // attaches it further down.
            View row = inflater.inflate(R.layout.view_details_link, this, false);
            ((TextView) row.findViewById(R.id.title)).setText(link.getTitle());
            TextView subtitle = (TextView) row.findViewById(R.id.subtitle);
            subtitle.setText(link.getSubtitle());
            subtitle.setVisibility(link.hasSubtitle() ? VISIBLE : GONE);
            ImageView image = (ImageView) row.findViewById(R.id.image);
            image.setImageURI(link.getImage());
            image.setVisibility(link.hasImage() ? VISIBLE : GONE);
            // Rows without a gb uri get no click listener, so tapping them does nothing.
            if (link.hasGbUri()) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(link.getGbUri());
                    }
                });
            }
            addView(row);
        }
        setVisibility(links.isEmpty() ? GONE : VISIBLE);
    }

    private void open(String url) {
        try {
            UriLauncher.launch(url, getContext());
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), Build.getStringModNotSupported(getContext()), Toast.LENGTH_LONG).show();
        }
    }
}
