package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.guide.Guide;
import com.sydato.android.guide.GuideLocation;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The details of one item of a guide module (a session or a place): it can be shared and have a
 * note, and it has links.
 */
public abstract class ModuleDetailsContext extends DetailsContext {

    public final Module module;

    /**
     * The item's links as stored, a JSON array in text form; may be null or empty.
     */
    private final String links;

    protected ModuleDetailsContext(Context base, Guide guide, Module module, String links) {
        super(base, guide);
        this.module = module;
        this.links = links;
    }

    /**
     * The links stored with the item (a JSON array), sorted so that ranked links come first in
     * their rank's order; a list that can't be read gives no links.
     */
    @Override
    public List<Link> getLinks() {
        List<Link> list = new ArrayList<>();
        // Null or empty text gives no links and parses nothing.
        if (!TextUtils.isEmpty(links)) {
            try {
                JSONArray array = new JSONArray(links);
                for (int i = 0; i < array.length(); i++) {
                    // Each link is resolved against the guide's bundle, which is looked up again
                    // for every element.
                    list.add(Link.parse(array.getJSONObject(i), getBundle(), getApplicationContext()));
                }
            } catch (JSONException e) {
                // One unreadable element drops every link, including those already read, so a
                // partial list is never shown.
                list.clear();
            }
        }
        // Uses Link's own ordering, which puts ranked links first in rank order.
        Collections.sort(list);
        return list;
    }

    /**
     * Null locations and ones without a name are skipped. For example, "Hall A", null and "" give
     * "Hall A". No names at all gives null, so the view can hide the field.
     */
    protected static String getLocationNames(List<GuideLocation> locations) {
        List<String> names = new ArrayList<>();
        for (GuideLocation location : locations) {
            if (location != null && !TextUtils.isEmpty(location.getName())) {
                names.add(location.getName());
            }
        }
        return names.isEmpty() ? null : TextUtils.join(", ", names);
    }

    /**
     * The item as its note and its share know it: its kind (1 a session, 2 a place, the kinds of
     * DetailsActivity), id, name and the path of its page on the web.
     */
    public static class Module {
        public final int type;
        public final long id;
        public final String name;
        public final String path;

        /**
         * type 1 is a session and 2 a place. path names the kind in the shared page address and in
         * the tracker key.
         */
        public Module(int type, long id, String name, String path) {
            this.type = type;
            this.id = id;
            this.name = name;
            this.path = path;
        }
    }
}
