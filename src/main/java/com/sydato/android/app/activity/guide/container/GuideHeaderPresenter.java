/*
 * Supplies the icon, title and two subtitle lines for a guide's header. The icon comes from bundle
 * persistence, which receives callbacks for applying a resource ID, loading a Picasso request into
 * the view, and fitting it. It is keyed by the product identifier resolved once in the constructor
 * and by the guide's icon name. Each subtitle call rebuilds a shared stack of at most two
 * description lines (date, then city/state, with the street address as filler) and reads it from
 * the top, so the two calls do not depend on each other's order.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sydato.android.guide.GuideVenue;
import com.sydato.android.persistence.BundlePersistence;
import com.sydato.android.persistence.GuidePersistence;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.persistence.VenuePersistence;
import com.sydato.android.ui.picasso.PicassoImageSourceFactory;
import com.sydato.android.ui.view.ImageSource;
import com.sydato.android.util.GlobalsUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Stack;

public class GuideHeaderPresenter {

    private final GuidePersistence guidePersistence;
    private final VenuePersistence venuePersistence;
    private final BundlePersistence bundlePersistence;
    private final long guideId;
    private final String productIdentifier;

    /**
     * Scratch stack rebuilt by every subtitle call; it never holds more than two entries because
     * the street is pushed only when fewer than two are present.
     */
    private final Stack<String> descriptionStack = new Stack<>();

    public GuideHeaderPresenter(GuidePersistence guidePersistence, VenuePersistence venuePersistence, BundlePersistence bundlePersistence, long guideId) {
        this.guidePersistence = guidePersistence;
        this.venuePersistence = venuePersistence;
        this.bundlePersistence = bundlePersistence;
        this.guideId = guideId;

        // Resolved through the global Persistence.GUIDE_PERSISTENCE rather than the injected
        // guidePersistence.
        productIdentifier = Persistence.GUIDE_PERSISTENCE.get(guideId).getProductIdentifier(guideId);
    }

    public ImageSource<ImageView> getIcon(Picasso picasso) {
        String icon = guidePersistence.getIcon(guideId);

        return bundlePersistence.getImage(picasso, new BundlePersistence.SetResource<ImageView>() {
            @Override
            public void setResource(ImageView imageView, int res) {
                imageView.setImageResource(res);
            }
        }, new PicassoImageSourceFactory.Into<ImageView>() {
            @Override
            public void into(RequestCreator creator, ImageView target) {
                creator.into(target);
            }
        }, new PicassoImageSourceFactory.Modifier() {
            @Override
            public RequestCreator modify(RequestCreator creator) {
                return creator.fit();
            }
        }, productIdentifier, icon);
    }

    public String getTitle() {
        return guidePersistence.getName(guideId);
    }

    public String getSubtitle1(Context context) {
        refreshDescriptionStack(context);

        String subtitle1;

        if(descriptionStack.isEmpty()) {
            subtitle1 = null;
        } else {
            // The top is the last line pushed: city/state if present, else the street address if
            // present, else the date. For example, date "May 3" plus city "Austin, TX" gives
            // "Austin, TX".
            subtitle1 = descriptionStack.pop();
            descriptionStack.clear();
        }

        return subtitle1;
    }

    public String getSubtitle2(Context context) {
        refreshDescriptionStack(context);

        String subtitle2;

        // With zero or one line there is no second subtitle, so null is returned.
        if(descriptionStack.size() < 2) {
            subtitle2 = null;
            descriptionStack.clear();
        } else {
            descriptionStack.pop();
            // The first pop discards subtitle1's line; the second yields the line below it, which
            // is the date when one exists and city/state otherwise (e.g. "Austin, TX" then the
            // street gives "Austin, TX").
            subtitle2 = descriptionStack.pop();
        }

        return subtitle2;
    }

    private void refreshDescriptionStack(Context context) {
        descriptionStack.clear();
        GuideVenue venue = venuePersistence.getVenue(guideId);
        // The date comes from the global guide summary, not from this presenter's guideId.
        String date = GlobalsUtil.GUIDE.getSummary().getDateString(context);
        String cityState = makeCityStateString(venue);
        // getVenue must return a venue, since it is dereferenced here and in makeCityStateString
        // without a null check.
        String streetAddress = venue.getStreet();

        if(!TextUtils.isEmpty(date)) {
            descriptionStack.push(date);
        }

        if(!TextUtils.isEmpty(cityState)) {
            descriptionStack.push(cityState);
        }

        // The street address is used only to fill the second line when date or city/state is
        // missing.
        if(descriptionStack.size() < 2) {
            if(!TextUtils.isEmpty(streetAddress)) {
                descriptionStack.push(streetAddress);
            }
        }
    }

    /**
     * Joins city and state, normalising empty values to null. "Austin" with "TX" gives "Austin,
     * TX"; city alone gives the city; state alone gives the state; neither gives null.
     */
    public static String makeCityStateString(GuideVenue venue) {
        String city = venue.getCity();
        String state = venue.getState();

        if(TextUtils.isEmpty(city)) {
            state = TextUtils.isEmpty(state) ? null : state;
        } else {
            state = TextUtils.isEmpty(state) ? city : String.format("%s, %s", city, state);
        }

        return state;
    }
}
