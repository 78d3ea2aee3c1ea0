// Stand-in for the support DialogFragment (android.support.v4.app, not on Maven Central): a support
// Fragment whose platform host (Fragment.Host, an android.app.DialogFragment) shows the dialog that
// onCreateDialog makes.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    /** The dialog to show; by default the platform DialogFragment's plain dialog. */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return host().platformDialog(savedInstanceState);
    }

    public void show(FragmentManager manager, String tag) {
        host().show(manager.mManager, tag);
    }

    public void dismiss() {
        if (mHost != null) {
            mHost.dismiss();
        }
    }
}
