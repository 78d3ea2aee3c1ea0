// Stand-in for the support FragmentManager (android.support.v4.app, not on Maven Central): the
// activity's platform android.app.FragmentManager, which runs the platform hosts of the support
// fragments (see Fragment.Host).
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager mManager;

    FragmentManager(android.app.FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mManager.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return supportFragment(mManager.findFragmentById(id));
    }

    private static Fragment supportFragment(android.app.Fragment fragment) {
        return fragment instanceof Fragment.Host ? ((Fragment.Host) fragment).fragment() : null;
    }
}
