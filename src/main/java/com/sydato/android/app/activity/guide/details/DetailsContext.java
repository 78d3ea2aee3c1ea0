package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.sydato.android.controller.Pin;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.guide.Guide;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GuideSet;

import java.util.Collections;
import java.util.List;

/**
 * The item that a details screen shows (a session, a place or the guide itself), as the context
 * its views are inflated in: the views of the details layout read what they show from it.
 */
public abstract class DetailsContext extends ContextWrapper {

    public final Guide guide;

    protected DetailsContext(Context base, Guide guide) {
        super(base);
        this.guide = guide;
    }

    /**
     * The kind of item, which the details layout's type and exclude attributes name: "session",
     * "poi" or "guide".
     */
    public abstract String getType();

    public abstract String getTitle();

    /** The item's time or dates, or null. */
    public abstract String getSubtitle();

    /** The uri of the item's cover image, or null when it has none. */
    public abstract String getImage();

    /** The names of the item's locations, or null when it has none. */
    public abstract String getLocation();

    /** The pins of the item's locations; empty when none is on a map. */
    public abstract List<Pin> getPins();

    /** The item's links, ranked ones first. */
    public List<Link> getLinks() {
        return Collections.emptyList();
    }

    /** An inflater whose views get this as their context. */
    public LayoutInflater wrap(LayoutInflater inflater) {
        // Views of the details layout cast getContext() to DetailsContext, so they must be
        // inflated through this clone.
        return inflater.cloneInContext(this);
    }

    protected DaoSession getSession() {
        // Opens the database session of this guide, looked up by its id.
        return Persistence.GUIDE_SESSION.get(guide.getId());
    }

    protected GuideBundle getBundle() {
        // Requires the guide to be among the downloaded ones. The id is narrowed to int for the
        // lookup.
        return GuideSet.get().getDownloadedWithId(guide.getId().intValue()).getBundle();
    }

    protected String getFileUri(String name) {
        // A null or empty file name gives null, the same as having no image, without asking the
        // bundle.
        return TextUtils.isEmpty(name) ? null : getBundle().getFileUri(name).toString();
    }

    protected static String emptyToNull(String text) {
        // Lets subclasses treat empty text as absent, so views hide the field instead of showing a
        // blank.
        return TextUtils.isEmpty(text) ? null : text;
    }
}
