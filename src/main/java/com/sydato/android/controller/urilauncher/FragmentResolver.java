package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sydato.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the fragment that shows one of the app's module links, such as sydato://album?id=3: the
 * host names the module, and the query becomes the fragment's arguments (as strings). Modules are
 * named by class so that the guide's container does not depend on each module being built.
 */
public class FragmentResolver {

    private static final Map<String, String> MODULES = new HashMap<>();

    static {
        MODULES.put("feed", "com.sydato.android.app.fragment.FeedFragment");
        MODULES.put("schedule", "com.sydato.android.app.fragment.ScheduleContainerFragment");
        MODULES.put("attendees", "com.sydato.android.app.activity.attendees.AttendeesFragment");
        MODULES.put("album", "com.sydato.android.app.activity.photos.AlbumFragment");
        MODULES.put("notes", "com.sydato.android.app.activity.notes.NotesFragment");
    }

    public static boolean canResolve(String url, Context context) {
        return getFragmentClass(url, context) != null;
    }

    /**
     * A new fragment for the link, or null when no fragment shows it.
     */
    public static Fragment resolve(String url, Context context) {
        Class<?> fragmentClass = getFragmentClass(url, context);
        if (fragmentClass == null) {
            return null;
        }
        Fragment fragment;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Uri uri = Uri.parse(url);
        Bundle arguments = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            arguments.putString(name, uri.getQueryParameter(name));
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    private static Class<?> getFragmentClass(String url, Context context) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String className = context.getString(R.string.url_scheme).equals(uri.getScheme()) ? MODULES.get(uri.getHost()) : null;
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
