package com.sydato.android.app.activity.photos;

import android.os.Bundle;

/**
 * The album a module link names: sydato://album?id=3 gives the arguments {id: "3"}.
 */
public class Album {

    public final long id;

    public Album(long id) {
        this.id = id;
    }

    /**
     * The album of the arguments, or null when they name none.
     */
    public static Album fromBundle(Bundle arguments) {
        // Missing arguments or a missing id give null; a non-numeric id also gives null rather
        // than throwing.
        if (arguments == null || arguments.getString("id") == null) {
            return null;
        }
        try {
            return new Album(Long.parseLong(arguments.getString("id")));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
