// Stand-in for the support v4 ActionBarDrawerToggle (android.support.v4.app, not on Maven
// Central): a DrawerLayout listener that shows the drawer image as the platform action bar's home
// indicator, describes it as "open" or "close" by the drawer's state, and opens or closes the start
// drawer when home is tapped.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final Drawable mDrawerImage;
    private final int mOpenDrawerContentDescRes;
    private final int mCloseDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mActivity = activity;
        mDrawerLayout = drawerLayout;
        mDrawerImage = activity.getDrawable(drawerImageRes);
        mOpenDrawerContentDescRes = openDrawerContentDescRes;
        mCloseDrawerContentDescRes = closeDrawerContentDescRes;
    }

    /** Puts the indicator in step with the drawer, e.g. after the drawer state was restored. */
    public void syncState() {
        android.app.ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(mDrawerImage);
        }
        setContentDescription(mDrawerLayout.isDrawerOpen(Gravity.START));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    /** Home toggles the start drawer; any other item is left to the caller. */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return false;
    }

    private void setContentDescription(boolean open) {
        android.app.ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(open ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
        }
    }

    /**
     * The library slides the indicator image with the drawer; here the slide is ignored.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setContentDescription(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setContentDescription(false);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
