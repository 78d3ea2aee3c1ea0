package com.sydato.android.app.activity.guide.container;

import android.os.Handler;
import android.os.Looper;

import com.sydato.android.guide.GuideSponsor;
import com.sydato.android.persistence.Persistence;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One guide's sponsor banners: every banner shows the same sponsor, and the next one comes in
 * turn while at least one banner is showing.
 */
public class SponsorController {

    static final long ROTATION_MS = 5000;

    private static final Map<Long, SponsorController> CONTROLLERS = new HashMap<>();

    private final long guideId;
    private final List<WeakReference<SponsorView>> views = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GuideSponsor current;
    private int showing = 0;

    private final Runnable rotation = new Runnable() {
        @Override
        public void run() {
            setCurrent(Persistence.SPONSOR_PERSISTENCE.get(guideId).next(guideId, current == null ? 0 : current.getId()));
            handler.postDelayed(this, ROTATION_MS);
        }
    };

    public static synchronized SponsorController get(long guideId) {
        SponsorController controller = CONTROLLERS.get(guideId);
        if (controller == null) {
            controller = new SponsorController(guideId);
            CONTROLLERS.put(guideId, controller);
        }
        return controller;
    }

    private SponsorController(long guideId) {
        this.guideId = guideId;
    }

    public void addView(SponsorView view) {
        views.add(new WeakReference<>(view));
        if (current == null) {
            current = Persistence.SPONSOR_PERSISTENCE.get(guideId).next(guideId, 0);
        }
        view.setItem(current);
    }

    public void addShowing() {
        if (showing++ == 0) {
            handler.postDelayed(rotation, ROTATION_MS);
        }
    }

    public void removeShowing() {
        if (--showing == 0) {
            handler.removeCallbacks(rotation);
        }
    }

    private void setCurrent(GuideSponsor sponsor) {
        current = sponsor;
        for (WeakReference<SponsorView> ref : new ArrayList<>(views)) {
            SponsorView view = ref.get();
            if (view == null) {
                views.remove(ref);
            } else {
                view.setItem(sponsor);
            }
        }
    }
}
