// Stand-in for the support FragmentActivity (android.support.v4.app, not on Maven Central): a
// platform Activity whose support fragments run on the platform FragmentManager (see
// Fragment.Host), which also hands them their menu calls and activity results.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class FragmentActivity extends Activity {
    private FragmentManager mFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = new FragmentManager(getFragmentManager());
        }
        return mFragmentManager;
    }

    /** Starts the activity for the fragment, whose onActivityResult receives the result. */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // Here requestCode has no lower-16-bit limit, unlike the support class.
        startActivityFromFragment(fragment.host(), intent, requestCode);
    }
}
