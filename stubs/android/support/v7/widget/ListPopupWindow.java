// Stand-in for appcompat's ListPopupWindow (android.support.v7.widget, not on Maven Central). The
// code uses only its ForwardingListener: the drag-to-open touch listener of a PopupMenu, whose
// getPopup() gives the menu popup that the platform shows, so its offsets can be set.
package android.support.v7.widget;

import android.view.View;

import com.android.internal.view.menu.MenuPopup;

public class ListPopupWindow {
    public abstract static class ForwardingListener extends android.widget.ForwardingListener {
        public ForwardingListener(View src) {
            super(src);
        }

        @Override
        public abstract MenuPopup getPopup();
    }
}
