package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.app.activity.map.MapActivity;
import com.sydato.android.controller.urilauncher.UriLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pins of a guide: the map screen opens with those it can show (on the guide's own maps or
 * its Google map); when there are none of those, the first web pin opens the web map.
 */
public class PinDropper {

    private final long guideId;

    public PinDropper(long guideId, Context context) {
        this.guideId = guideId;
    }

    public void dropPins(List<Pin> pins, Context context) {
        ArrayList<Pin> mapPins = new ArrayList<>();
        for (Pin pin : pins) {
            // Web pins can't go on the map screen, so they are set apart.
            if (!(pin instanceof Pin.GmapWebPin)) {
                mapPins.add(pin);
            }
        }
        if (!mapPins.isEmpty()) {
            // When any other pin is there, the web pins are left out.
            context.startActivity(MapActivity.getIntent(context, (int) guideId, mapPins));
        } else if (!pins.isEmpty()) {
            // Every pin is a web pin here, so the cast holds; only the first opens. An empty list
            // does nothing.
            UriLauncher.launch(((Pin.GmapWebPin) pins.get(0)).getUrl(), context);
        }
    }
}
