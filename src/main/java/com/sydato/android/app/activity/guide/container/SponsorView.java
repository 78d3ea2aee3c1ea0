/*
 * Shows a guide sponsor banner in an image switcher and reports its visibility to the per-guide
 * SponsorController. It combines three flags (attached, activity resumed, drawer open) and calls
 * addShowing or removeShowing only when their conjunction changes, so the two calls alternate.
 * setItem loads the sponsor image file from bundle persistence with Picasso into a target that
 * holds the view weakly and drops stale results. A tap opens the sponsor URL and queues an
 * analytics event.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.controller.Build;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.guide.GuideSponsor;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.GlobalsUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;

public class SponsorView extends ImageSwitcher {

    private final SponsorController controller;
    private final long guideId;
    private final String productIdentifier;

    private boolean isAttached = false;
    private boolean isActivityResumed = false;
    private boolean isDrawerOpen = false;

    private GuideSponsor item;
    private Target target;
    /**
     * Last state reported to the controller, compared against in updateShowing to avoid repeat
     * calls.
     */
    private boolean showing = false;

    /**
     * Pausing or resuming the activity updates the resumed flag and re-evaluates visibility.
     */
    private final ActivityDelegate activityDelegate = new ActivityDelegate.Observer() {
        @Override
        public void onPause() {
            isActivityResumed = false;
            updateShowing();
        }

    @Override
    public void onResume() {
        isActivityResumed = true;
        updateShowing();
    }
};

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps do nothing without an item or with an empty URL.
            if(item == null || TextUtils.isEmpty(item.getUrl())) {
                return;
            }

            launchUrl(item.getUrl());

            // Queues BannerTapped with the sponsor and guide IDs, sent with
            // GlobalsUtil.GUIDE_OWNER_ID.
            AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
                    .setEvent("BannerTapped")
                    .addProperty("sponsor_id", item.getId())
                    .addProperty("guide_id", Long.valueOf(guideId))
                    .build(), GlobalsUtil.GUIDE_OWNER_ID);
        }
    };

    public SponsorView(Context context) {
        this(context, null);
    }

    public SponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ContainerActivity activity = (ContainerActivity)context;
        guideId = activity.guideId;
        productIdentifier = activity.productIdentifier;

        // Layouts without a drawer treat it as always open, so the banner counts as showing
        // whenever the view is attached and the activity is resumed.
        isDrawerOpen = !context.getResources().getBoolean(R.bool.has_drawer);

        // One controller per guide ID, shared by every SponsorView for that guide.
        controller = SponsorController.get(guideId);

        setOnClickListener(clickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registers with the controller once inflation finishes, before attachment.
        controller.addView(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ((ContainerActivity)getContext()).activityObservable.register(activityDelegate);

        // Assumes the activity is resumed at attach time, since the onResume for this attach may
        // already have passed before the delegate was registered.
        isActivityResumed = true;
        isAttached = true;
        updateShowing();
    }

    @Override
    protected void onDetachedFromWindow() {
        ((ContainerActivity)getContext()).activityObservable.unregister(activityDelegate);

        super.onDetachedFromWindow();
        isAttached = false;
        // Clearing isAttached forces a removeShowing if the banner was counted as showing.
        updateShowing();
    }

    public void setDrawerOpen(boolean open) {
        isDrawerOpen = open;

        updateShowing();
    }

    private void launchUrl(String href) {
        try {
            UriLauncher.launch(href, getContext());
        } catch (Exception e) {
            // Any exception from launching, such as an unsupported URI, shows a long toast
            // instead.
            Toast.makeText(getContext(), Build.getStringModNotSupported(getContext()), Toast.LENGTH_LONG).show();
        }
    }

    private void updateShowing() {
        // Example: attached and resumed with the drawer closed gives false; opening the drawer
        // flips it to true and calls addShowing once, and a second setDrawerOpen(true) makes no
        // call.
        boolean newShowing = isAttached && isActivityResumed && isDrawerOpen;

        if (newShowing != showing) {
            showing = newShowing;

            if (showing) {
                controller.addShowing();
            } else {
                controller.removeShowing();
            }
        }
    }

    public void setItem(GuideSponsor item) {
        this.item = item;
        // A null item hides the view but leaves the current image and any pending load as they
        // are.
        setVisibility(item == null ? GONE : VISIBLE);

        if (item != null) {
            String image = item.getImage();
            File file = Persistence.BUNDLE_PERSISTENCE.get(guideId).getImageAsFile(productIdentifier, image);

            // If the bundle has no file for the image, nothing is loaded and the previous image
            // stays.
            if (file != null) {
                if (target != null) {
                    // Cancels the previous load so an older request cannot overwrite the new
                    // image.
                    Picasso.with(getContext()).cancelRequest(target);
                }

                target = new Target(this, image);

                Picasso.with(getContext()).load(file).into(target);
            }
        }
    }

    private static class Target implements com.squareup.picasso.Target {
        /**
         * Weak reference so a pending Picasso request does not keep the view alive.
         */
        private final WeakReference<SponsorView> viewRef;
        private final String image;

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            SponsorView view = viewRef.get();

            if (view != null) {
                // Ignore results for an image that is no longer the current item's
                if (view.item != null) {
                    String image = view.item.getImage();

                    // Drops a bitmap whose image name no longer matches the current item; if the
                    // item has since become null, the bitmap is still applied.
                    if (image == null || !image.equals(this.image)) {
                        return;
                    }
                }

                if (view.getNextView() != null) {
                    // ImageSwitcher.setImageDrawable draws into the next child and switches to it,
                    // so this is skipped when the switcher has no child views.
                    view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        public Target(SponsorView view, String image) {
            this.viewRef = new WeakReference<>(view);
            this.image = image;
        }
    }
}
