/*
 * Binds the feed's top banner from the current guide's summary in GlobalsUtil: cover image, icon,
 * name, location and start date. Images load through Picasso from files resolved through the
 * guide's bundle. The location and date rows are shown or hidden depending on what the summary
 * holds.
 */
package com.sydato.android.feed.ui;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.util.ColorTransformation;
import com.sydato.android.util.GlobalsUtil;
import com.squareup.picasso.Picasso;

public class ViewHolderFeedBanner extends RecyclerView.ViewHolder {
    public ViewHolderFeedBanner(View v) {
        super(v);
    }

    public static ViewHolderFeedBanner create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.feed_banner, parent, false);

        return new ViewHolderFeedBanner(v);
    }

    /**
     * Returns without binding anything when there is no guide or summary, so every later read can
     * dereference the summary directly.
     */
    public static void configure(RecyclerView.ViewHolder viewHolder) {
        if (GlobalsUtil.GUIDE == null
                || GlobalsUtil.GUIDE.getSummary() == null) {
            return;
        }

        // The cover loads only for a non-empty image path. The overlay colour and PorterDuff
        // SCREEN mode are passed to ColorTransformation to tint it.
        if (!TextUtils.isEmpty(GlobalsUtil.GUIDE.getSummary().imagePath)) {
            ImageView guideCoverImage = (ImageView) viewHolder.itemView.findViewById(R.id.feedBannerOverlay);

            Picasso.with(viewHolder.itemView.getContext())
                    .load(GlobalsUtil.GUIDE.getBundle().getFile(GlobalsUtil.GUIDE.getSummary().imagePath))
                    .placeholder(R.drawable.cover_overlay)
                    .transform(new ColorTransformation(viewHolder.itemView.getContext().getResources().getColor(R.color.cover_overlay_bgd), PorterDuff.Mode.SCREEN))
                    .into(guideCoverImage);
        }

        if (!TextUtils.isEmpty(GlobalsUtil.GUIDE.getSummary().iconPath)) {
            ImageView guideIconImage = (ImageView) viewHolder.itemView.findViewById(R.id.feedBannerIcon);

            Picasso.with(viewHolder.itemView.getContext())
                    .load(GlobalsUtil.GUIDE.getBundle().getFile(GlobalsUtil.GUIDE.getSummary().iconPath))
                    .placeholder(R.drawable.icon)
                    .into(guideIconImage);
        }

        // An empty name leaves the title view's existing text untouched.
        if (!TextUtils.isEmpty(GlobalsUtil.GUIDE.getSummary().getName())) {
            ((TextView) viewHolder.itemView.findViewById(R.id.feedBannerGuideTitle))
                    .setText(GlobalsUtil.GUIDE.getSummary().getName());
        }

        TextView location = (TextView) viewHolder.itemView.findViewById(R.id.feedBannerGuideLocation);

        // The row is hidden when the summary reports no location or the city/state string is
        // empty. hasLocation() is tested first, so location is read only when it returns true.
        if (!GlobalsUtil.GUIDE.getSummary().hasLocation() ||
                TextUtils.isEmpty(GlobalsUtil.GUIDE.getSummary().location.getCityStateString())) {
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(GlobalsUtil.GUIDE.getSummary().location.getCityStateString());
        }

        TextView date = (TextView) viewHolder.itemView.findViewById(R.id.feedBannerGuideDate);
        ImageView dateIcon = (ImageView) viewHolder.itemView.findViewById(R.id.feedBannerDateIcon);

        // The date text and its icon are always shown or hidden together.
        if (GlobalsUtil.GUIDE.getSummary().hasStartDate()) {
            date.setVisibility(View.VISIBLE);
            dateIcon.setVisibility(View.VISIBLE);
            date.setText(GlobalsUtil.GUIDE.getSummary().getDateString(viewHolder.itemView.getContext()));
        } else {
            date.setVisibility(View.GONE);
            dateIcon.setVisibility(View.GONE);
        }
    }
}
