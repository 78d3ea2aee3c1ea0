/*
 * Searches the guide's locations by name. Each location for which isGmaps is false and whose name
 * contains the text contributes its pins, and all found pins are dropped on the map together
 * before the search closes. With no match, a toast says so and the field stays open. setDatabase
 * and setGuide must run before a search, which reads the session and the guide id.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.controller.Pin;
import com.sydato.android.controller.PinDropper;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.GuideLocation;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.PinFactory;
import com.sydato.android.util.Guide;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Searches the locations on the guide's own maps by name: the pins of every location whose name
 * holds the text are dropped on the map, and the search closes.
 */
public class MapSearchView extends BaseMapSearchView {

    private Guide guide;
    private DaoSession session;

    public MapSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public void setDatabase(GuideDatabase db) {
        session = db.getSession();
    }

    @Override
    protected void search(String query) {
        // Both sides are lowercased with the default locale, so matching ignores case: "Hall"
        // finds "Main hall".
        String text = query.toLowerCase(Locale.getDefault());
        PinFactory factory = new PinFactory(session);
        ArrayList<Pin> pins = new ArrayList<>();
        // Loads every location on each search and filters them here.
        for (GuideLocation location : session.getGuideLocationDao().loadAll()) {
            if (!location.isGmaps() && location.getName() != null && location.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                pins.addAll(factory.fromLocation(location.getId().intValue()));
            }
        }
        if (pins.isEmpty()) {
            Toast.makeText(getContext(), R.string.MAP_SEARCH_NO_RESULTS, Toast.LENGTH_SHORT).show();
        } else {
            new PinDropper(guide.getGuideId(), getContext()).dropPins(pins, getContext());
            close();
        }
    }
}
