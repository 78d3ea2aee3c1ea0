/*
 * Base screen for a details page of one guide item; the subclass constructor passes the item kind
 * to load. onCreate builds a DetailsContext from the intent extras, then picks the theme, toolbar
 * and title by whether that context has a cover image. The options menu and onPostCreate choose
 * light or tinted icons by the same test. While attached to the window it listens on the default
 * EventBus for action bar visibility changes and swaps the back, overflow, note and share icons to
 * match. Only a fresh creation, not a restore, logs an analytics page view.
 */
package com.sydato.android.app.activity.guide.details;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.app.activity.guide.NotesMenuItem;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.messaging.event.ActionBarChangeEvent;
import com.sydato.android.util.ActionBarUtil;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.MenuUtil;

import de.greenrobot.event.EventBus;

public abstract class DetailsActivity extends ModuleActivity {

    private Toolbar mToolbar;

    private Menu mMenu;

    private DetailsContext mContext;

    /**
     * Item kind fixed by the subclass; it is passed to DetailsLayout.getContext and names the
     * analytics event and id key.
     */
    private final int mType;

    protected DetailsActivity(int type) {
        mType = type;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Kept so that onEventMainThread can change icons later; until this runs, setMenuIcons
        // does nothing.
        mMenu = menu;
        if (hasCoverImage()) {
            setMenuIcons(R.drawable.ic_actionbar_note_light, R.drawable.ic_actionbar_share_light);
        } else {
            setMenuIcons(R.drawable.ic_actionbar_note, R.drawable.ic_actionbar_share, R.color.navbar_icon_primary);
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any hasCoverImage call, because that reads the image from mContext.
        mContext = DetailsLayout.getContext(this, mType, getGuideFromExtras().getGuideId(), getIdFromExtras());

        // The theme is set before setContentView so inflated views use it; with a cover, the
        // layout's own toolbar becomes the action bar.
        if (hasCoverImage()) {
            setTheme(R.style.GuidebookTheme_NoActionBar);
        } else {
            setTheme(R.style.GuidebookTheme_ActionBar);
        }

        // Inflating through the details context lets child views use it as their Context, as
        // LocationView does, and applies the type filter in DetailsLayout.
        final View content = DetailsLayout.inflate(mContext, getLayoutInflater(), (ViewGroup) getWindow().getDecorView(), R.layout.activity_details);
        setContentView(content);

        mToolbar = (Toolbar) content.findViewById(R.id.toolbar);
        if (hasCoverImage()) {
            setSupportActionBar(mToolbar);
        } else {
            mToolbar.setVisibility(View.GONE);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().f(true);

        if (hasCoverImage()) {
            setTitle(mContext.getTitle());
        } else {
            setTitle(mContext.getString(R.string.DETAILS));
        }

        // The note item goes at menu index 0 and share at index 1.
        NotesMenuItem.addIfHasNotes(this, content, guideId, menuObservable, 0, R.drawable.ic_actionbar_note);
        DetailsLayout.addShareButton(this, content, guideId, menuObservable, 1);

        // Skipped when state is restored, so recreating the activity is not counted as a new view.
        if (savedInstanceState == null) {
            trackPageView();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (hasCoverImage()) {
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_actionbar_close_light);
            ActionBarUtil.setOverflowIcon(mToolbar, R.drawable.ic_actionbar_overflow_light);
        } else {
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_actionbar_close, R.color.navbar_icon_primary);
            ActionBarUtil.setOverflowIcon(mToolbar, R.drawable.ic_actionbar_overflow_light, R.color.navbar_icon_primary);
        }
    }

    private void trackPageView() {
        // type 1 is an event (session), type 2 a point of interest
        String eventType = mType == 1 ? "EventView" : "POIView";
        String idKey = mType == 1 ? "event_id" : "poi_id";
        TrackerEvent event = new TrackerEventBuilder()
                .setEvent(eventType)
                .addProperty(idKey, id)
                .addProperty("guide_id", guideId)
                .build();
        // The category intent extra applies only to points of interest; an empty or missing value
        // is left out.
        if(getIntent() != null && mType == 2) {
            String category = getIntent().getStringExtra("category");
            if (!TextUtils.isEmpty(category)) {
                event.addProperty("poi_category_id", category);
            }
        }
        AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
    }

    private boolean hasCoverImage() {
        return !TextUtils.isEmpty(mContext.getImage());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is paired with detach, so events arrive only while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    /**
     * The EventBus calls this on the main thread. A visible action bar gets dark tinted icons and
     * any other visibility gets light untinted ones, matching onCreateOptionsMenu and
     * onPostCreate.
     */
    public void onEventMainThread(ActionBarChangeEvent event) {
        if (event.getVisibility() == View.VISIBLE) {
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_actionbar_close, R.color.navbar_icon_primary);
            ActionBarUtil.setOverflowIcon(mToolbar, R.drawable.ic_actionbar_overflow, R.color.navbar_icon_primary);
            setMenuIcons(R.drawable.ic_actionbar_note, R.drawable.ic_actionbar_share, R.color.navbar_icon_primary);
        } else {
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_actionbar_close_light);
            ActionBarUtil.setOverflowIcon(mToolbar, R.drawable.ic_actionbar_overflow_light);
            setMenuIcons(R.drawable.ic_actionbar_note_light, R.drawable.ic_actionbar_share_light);
        }
    }

    private void setMenuIcons(int noteId, int shareId) {
        setMenuIcons(noteId, shareId, -1);
    }

    /**
     * Items are matched by the exact titles "Notes" and "Share", and others keep their icons. A
     * tintColor of -1 means no tint; any other value tints every icon in the menu.
     */
    private void setMenuIcons(int noteId, int shareId, int tintColor) {
        if (mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                if (mMenu.getItem(i).getTitle().equals("Notes")) {
                    MenuUtil.setIcon(mContext, mMenu.getItem(i), noteId);
                } else if (mMenu.getItem(i).getTitle().equals("Share")) {
                    MenuUtil.setIcon(mContext, mMenu.getItem(i), shareId);
                }
            }
            if (tintColor != -1) {
                MenuUtil.tintAllIcons(mContext, mMenu, tintColor);
            }
        }
    }

}
