package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.guide.details.DetailsActivity;
import com.sydato.android.model.GuideParams;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;

/**
 * Details of one place (point of interest) of a guide. Opened by a link (sydato://poi?id=3) it
 * shows that place of the open guide.
 */
public class PoiActivity extends DetailsActivity {

    public PoiActivity() {
        // type 2 is a point of interest
        super(2);
    }

    public static Intent getIntent(Context context, int guideId, long poiId) {
        Intent intent = new Intent(context, PoiActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        // The id is stored as text.
        intent.putExtra(ID, String.valueOf(poiId));
        return intent;
    }

    @Override
    protected Guide getGuideFromExtras() {
        // A link carries no GUIDE_ID extra, so the open guide is used.
        return getIntent().hasExtra(GUIDE_ID) ? super.getGuideFromExtras() : GlobalsUtil.GUIDE;
    }

    @Override
    protected long getIdFromExtras() {
        Uri link = getIntent().getData();
        // With a link, the id comes from its query. A missing or non-numeric id makes
        // Long.parseLong throw NumberFormatException.
        return link == null ? super.getIdFromExtras() : Long.parseLong(link.getQueryParameter(ID));
    }
}
