/*
 * Manages the guide's navigation drawer and keeps the action bar toggle, title view, sponsor view
 * and diagnostics launcher in step with it. An ActionBarDrawerToggle subclass acts as the layout's
 * listener. The view also registers observers with the hosting activity so that post-create,
 * configuration changes and options-item selections reach the toggle. Opening or closing the
 * drawer refreshes the title, tells the sponsor view whether it is visible, and adds or removes
 * the diagnostics launcher listener. Those collaborators are looked up only in onAttachedToWindow,
 * so drawer callbacks depend on attachment having happened first. The context is cast to both
 * AppCompatActivity and ContainerActivity, so it must be both.
 */
package com.sydato.android.app.activity.guide.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.menu.MenuDelegate;
import com.sydato.android.app.activity.guide.container.menu.MenuView;
import com.sydato.android.controller.DiagnosticsLauncherHelper;
import com.sydato.android.ui.view.HackyDrawerLayout;
import com.sydato.android.ui.view.TitleView;
import com.sydato.android.util.ActionBarUtil;
import com.sydato.android.util.ColorUtil;

public class DrawerView extends HackyDrawerLayout {

    /**
     * Request code checked in onActivityResult; a RESULT_OK result for it opens the drawer.
     */
    private static final int TUTORIAL = 1;

    private class InternalListener extends android.support.v4.app.ActionBarDrawerToggle implements HackyDrawerLayout.Listener {

        @Override
        public boolean onBackPressed(HackyDrawerLayout layout) {
            // Back is consumed only when the start drawer is open and menuView.up() reports it
            // moved up; short-circuiting means up() is never called while the drawer is closed,
            // and returning false leaves back handling to others.
            return isDrawerOpen(Gravity.START) && menuView.up();
        }

        @Override
        public void onDrawerSlide(View v, float slideOffset) {
            super.onDrawerSlide(v, slideOffset);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            // titleView, sponsorView and diagnosticsLauncherHelper are assigned in
            // onAttachedToWindow, so open and close events must not arrive before attachment.
            titleView.refresh();
            sponsorView.setDrawerOpen(true);
            diagnosticsLauncherHelper.addLauncherListener();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            titleView.refresh();
            sponsorView.setDrawerOpen(false);
            diagnosticsLauncherHelper.removeLauncherListener();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            super.onDrawerStateChanged(newState);
        }

        protected InternalListener(AppCompatActivity activity) {
            // The toggle drives this DrawerView and uses the hamburger drawable plus the two
            // strings as open and close accessibility descriptions.
            super(activity, DrawerView.this, R.drawable.ic_hamburger_menu, R.string.OPEN_BUTTON, R.string.CLOSE);
            ActionBarUtil.setBackButtonIcon(activity, R.drawable.ic_hamburger_menu, R.color.navbar_icon_primary);
        }
    }

    private MenuView menuView;
    private TitleView titleView;
    private DiagnosticsLauncherHelper diagnosticsLauncherHelper;

    /**
     * Only options-item selection does anything; it is forwarded to the toggle, whose result says
     * whether it consumed the item (such as the home button toggling the drawer).
     */
    private final MenuDelegate menuDelegate = new MenuDelegate() {
        @Override
        public void onCreateOptionsMenu(Menu menu) {
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return internalListener.onOptionsItemSelected(item);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu) {
        }

        @Override
        public void onContextItemSelected(MenuItem item) {
        }
    };

    /**
     * Keeps the toggle's indicator synced after creation and across configuration changes, as
     * ActionBarDrawerToggle requires.
     */
    private final ActivityDelegate activityListener = new ActivityDelegate.Observer() {
        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            internalListener.syncState();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            internalListener.onConfigurationChanged(newConfig);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Open the drawer once the tutorial has completed successfully
            if ((requestCode == TUTORIAL) && (resultCode == Activity.RESULT_OK)) {
                openDrawer(Gravity.START);
                // Returns true only for a successful tutorial result; any other request code or
                // result code returns false.
                return true;
            }
            return false;
        }
    };

    /**
     * Declared after the delegates that read it, but they read it only when called, and by then
     * the constructor has assigned it.
     */
    private final InternalListener internalListener;
    private SponsorView sponsorView;

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Built before the delegates are registered, so no observer callback can see a null
        // toggle.
        internalListener = new InternalListener((AppCompatActivity) context);

        super.setListener(internalListener);

        ContainerActivity activity = (ContainerActivity)context;
        // Registered here and unregistered in onDetachedFromWindow.
        activity.activityObservable.register(activityListener);
        activity.menuObservable.register(menuDelegate);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Scrim is the app background colour with its alpha taken from a float dimen, which
        // TypedValue resolves (following references) and getFloat reads.
        int color = getResources().getColor(R.color.app_bgd);
        TypedValue alpha = new TypedValue();
        getResources().getValue(R.dimen.overlay_mask_alpha, alpha, true);

        setScrimColor(ColorUtil.adjustAlpha(color, alpha.getFloat()));

        menuView = (MenuView)findViewById(R.id.scroll_view);

        sponsorView = (SponsorView) findViewById(R.id.sponsors);
        // Seeds the sponsor view from the drawer's current state, because the toggle callbacks
        // fire only on later changes.
        sponsorView.setDrawerOpen(isDrawerOpen(Gravity.START));

        ContainerActivity activity = (ContainerActivity) getContext();
        titleView = TitleView.create(activity);
        titleView.refresh();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Built once per attach around the support action bar; its launcher listener is added only
        // while the drawer is open.
        diagnosticsLauncherHelper = new DiagnosticsLauncherHelper(activity.getSupportActionBar());
    }

    @Override
    protected void onDetachedFromWindow() {
        ContainerActivity activity = (ContainerActivity)getContext();
        // Unregisters both delegates before the superclass detaches, so no activity callback
        // reaches the view afterwards.
        activity.activityObservable.unregister(activityListener);
        activity.menuObservable.unregister(menuDelegate);

        super.onDetachedFromWindow();
    }
}
