package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the app keeps what it knows about asking the user to rate it.
 */
public class RatingPreferences {
    private final SharedPreferences preferences;

    public RatingPreferences(Context context) {
        // Kept private to the app, in its own "rating" file apart from other settings.
        this.preferences = context.getSharedPreferences("rating", Context.MODE_PRIVATE);
    }
}
