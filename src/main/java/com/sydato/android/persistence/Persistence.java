/*
 * Holds process-wide, lazily built persistence objects. App-wide ones are plain Lazy singletons,
 * while per-guide ones are ScopedLazy instances keyed by guide id. Most guide-scoped objects wrap
 * the GUIDE_SESSION for the same id, and several app-wide ones share APP_SESSION. Every
 * guide-scoped field registers itself on construction, so clearGuideScope can drop all cached
 * objects for one guide in one pass; the next get for that id rebuilds them.
 */
package com.sydato.android.persistence;

import com.sydato.android.DaoSession;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.app.activity.tour.TourPersistence;
import com.sydato.android.app.activity.tour.TourPreferences;
import com.sydato.android.render.Lazy;
import com.sydato.android.render.ScopedLazy;
import com.sydato.android.util.GuideSet;

import java.util.HashSet;
import java.util.Set;

public class Persistence {

    /**
     * Single app database session, built on first get and shared by the user, inbox and menu-item
     * persistence below.
     */
    public static final Lazy<DaoSession> APP_SESSION = new Lazy<DaoSession>() {
        @Override
        protected DaoSession create() {
            return new GuidebookDatabase(GuidebookApplication.INSTANCE).newAppSession();
        }
    };

    public static final Lazy<UserPersistence> USER_PERSISTENCE = new Lazy<UserPersistence>() {
        @Override
        protected UserPersistence create() {
            return new UserPersistence(APP_SESSION.get());
        }
    };

    public static final Lazy<BundleLocationPersistence> BUNDLE_LOCATION_PERSISTENCE = new Lazy<BundleLocationPersistence>() {
        @Override
        protected BundleLocationPersistence create() {
            return new BundleLocationPersistence(GuidebookApplication.INSTANCE);
        }
    };

    public static final Lazy<InboxPersistence> INBOX_PERSISTENCE = new Lazy<InboxPersistence>() {
        @Override
        protected InboxPersistence create() {
            return new InboxPersistence(APP_SESSION.get());
        }
    };

    public static final Lazy<RatingPreferences> RATING_PREFERENCES = new Lazy<RatingPreferences>() {
        @Override
        protected RatingPreferences create() {
            return new RatingPreferences(GuidebookApplication.INSTANCE);
        }
    };

    public static final Lazy<TourPreferences> TOUR_PREFERENCES = new Lazy<TourPreferences>() {
        @Override
        protected TourPreferences create() {
            return new TourPreferences(GuidebookApplication.INSTANCE);
        }
    };

    /**
     * Opens the database of the downloaded guide with this id, narrowing the id to int. The lookup
     * result is dereferenced directly, so the guide must be among the downloaded ones when first
     * requested.
     */
    public static final ScopedLazy<com.sydato.android.guide.DaoSession, Long> GUIDE_SESSION = new GuideScopedLazy<com.sydato.android.guide.DaoSession>() {
        @Override
        protected com.sydato.android.guide.DaoSession create(Long guideId) {
            return GuideSet.get().getDownloadedWithId(guideId.intValue()).getDatabase(GuidebookApplication.INSTANCE).getSession();
        }
    };

    public static final ScopedLazy<GuidePersistence, Long> GUIDE_PERSISTENCE = new GuideScopedLazy<GuidePersistence>() {
        @Override
        protected GuidePersistence create(Long guideId) {
            return new GuidePersistence(GUIDE_SESSION.get(guideId));
        }
    };

    public static final ScopedLazy<VenuePersistence, Long> VENUE_PERSISTENCE = new GuideScopedLazy<VenuePersistence>() {
        @Override
        protected VenuePersistence create(Long guideId) {
            return new VenuePersistence(GUIDE_SESSION.get(guideId));
        }
    };

    public static final ScopedLazy<GuideOptionPersistence, Long> GUIDE_OPTION_PERSISTENCE = new GuideScopedLazy<GuideOptionPersistence>() {
        @Override
        protected GuideOptionPersistence create(Long guideId) {
            return new GuideOptionPersistence(GUIDE_SESSION.get(guideId));
        }
    };

    /**
     * The guide id is not used to build the object, but the result is still cached per id, so each
     * guide gets its own instance built from the shared bundle location persistence.
     */
    public static final ScopedLazy<BundlePersistence, Long> BUNDLE_PERSISTENCE = new GuideScopedLazy<BundlePersistence>() {
        @Override
        protected BundlePersistence create(Long guideId) {
            return new BundlePersistence(BUNDLE_LOCATION_PERSISTENCE.get(), GuidebookApplication.RESOURCES);
        }
    };

    public static final ScopedLazy<SponsorPersistence, Long> SPONSOR_PERSISTENCE = new GuideScopedLazy<SponsorPersistence>() {
        @Override
        protected SponsorPersistence create(Long guideId) {
            return new SponsorPersistence(GUIDE_SESSION.get(guideId));
        }
    };

    /**
     * Needs both the app session and the guide's own session, and is told the guide id it is
     * scoped to.
     */
    public static final ScopedLazy<MenuItemsPersistence, Long> MENU_ITEMS_PERSISTENCE = new GuideScopedLazy<MenuItemsPersistence>() {
        @Override
        protected MenuItemsPersistence create(Long guideId) {
            return new MenuItemsPersistence(APP_SESSION.get(), GUIDE_SESSION.get(guideId), guideId);
        }
    };

    public static final ScopedLazy<TourPersistence, Long> TOUR_PERSISTENCE = new GuideScopedLazy<TourPersistence>() {
        @Override
        protected TourPersistence create(Long guideId) {
            return new TourPersistence(GUIDE_SESSION.get(guideId));
        }
    };

    /**
     * Resolves the short code to a guide id through GuideSet; the lookup is dereferenced, so the
     * code must match a known guide.
     */
    public static void clearGuideScope(String shortCode) {
        clearGuideScope(GuideSet.get().get(shortCode).getGuideId());
    }

    /**
     * Clears every registered guide-scoped cache for this id together, so dependents such as
     * GUIDE_PERSISTENCE are rebuilt from a new session rather than keeping one built from the old
     * session.
     */
    public static void clearGuideScope(long guideId) {
        for (GuideScopedLazy scoped : GuideScopedLazy.GUIDE_SCOPED_LAZIES) {
            scoped.clear(guideId);
        }
    }

    /**
     * Registry-backed ScopedLazy keyed by guide id. Because every field of this type is a static
     * final of Persistence, all eight are registered once Persistence is initialized.
     */
    private static abstract class GuideScopedLazy<T> extends ScopedLazy<T, Long> {

        /**
         * Filled only by the constructor below and read by clearGuideScope.
         */
        private static final Set<GuideScopedLazy> GUIDE_SCOPED_LAZIES = new HashSet<>();

        private GuideScopedLazy() {
            GUIDE_SCOPED_LAZIES.add(this);
        }
    }

}
