// Stand-in for appcompat's AppCompatActivity (android.support.v7.app, not on Maven Central): a
// FragmentActivity whose support action bar wraps the platform action bar, and whose support
// Toolbar becomes that action bar through the platform's Activity.setActionBar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/**
 * No Theme.AppCompat theme is required here, unlike appcompat's activity.
 */
public class AppCompatActivity extends FragmentActivity {
    private ActionBar mSupportActionBar;

    /** The action bar, or null when the theme gives the window none and no toolbar was set. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return null;
        }
        if (mSupportActionBar == null || mSupportActionBar.mActionBar != actionBar) {
            mSupportActionBar = new ActionBar(actionBar);
        }
        return mSupportActionBar;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
