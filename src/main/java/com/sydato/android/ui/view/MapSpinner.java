package com.sydato.android.ui.view;

import android.support.v7.widget.AppCompatSpinner;

import com.sydato.android.guide.GuideMap;

/**
 * The map screen's spinner of the guide's maps.
 */
public class MapSpinner extends HeaderSpinner<MapSpinner.MapSpinnerItem> {

    public MapSpinner(AppCompatSpinner spinner) {
        super(spinner);
    }

    /** A map, listed by its name; items of the same map are equal. */
    public static class MapSpinnerItem {
        private final GuideMap map;

        public MapSpinnerItem(GuideMap map) {
            this.map = map;
        }

        public GuideMap getMap() {
            return map;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is by map id, so an item made anew for the same map is found by
            // setSelectedItem; hashCode agrees.
            return o instanceof MapSpinnerItem && map.getId().equals(((MapSpinnerItem) o).map.getId());
        }

        @Override
        public int hashCode() {
            return map.getId().hashCode();
        }

        @Override
        public String toString() {
            // This is the text the spinner shows.
            return map.getName();
        }
    }
}
