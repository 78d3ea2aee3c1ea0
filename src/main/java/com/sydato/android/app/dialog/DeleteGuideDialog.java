/*
 * Confirmation dialog for deleting one downloaded guide. The constructor sets a title, a message
 * naming the guide and two buttons, and only the positive button runs delete. delete clears
 * everything kept for the guide's id: its menu item state, its guide-scoped persistence and its
 * last version-check time. It then removes the bundle directory, rebuilds GuideSet and refreshes
 * Push. The two events are posted only after all of that is done, so listeners react to a guide
 * that is already gone.
 */
package com.sydato.android.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sydato.android.R;
import com.sydato.android.controller.Push;
import com.sydato.android.messaging.event.GuideDeleted;
import com.sydato.android.messaging.event.GuideSetUpdated;
import com.sydato.android.network.Updater;
import com.sydato.android.persistence.BundleLocationPersistence;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.io.File;

/**
 * Asks before deleting a downloaded guide; on yes its bundle (databases and files) and its menu
 * state are removed, and GuideDeleted and GuideSetUpdated.Removed are posted.
 */
public class DeleteGuideDialog extends AlertDialog {

    public DeleteGuideDialog(final Guide guide, final Context context) {
        super(context);
        setTitle(R.string.DELETE_GUIDE);
        setMessage(context.getString(R.string.DELETE_GUIDE_CONFIRM, guide.getName()));
        // A null listener means Cancel just closes the dialog and nothing else happens.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(R.string.DELETE), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete(guide, context);
            }
        });
    }

    private static void delete(Guide guide, Context context) {
        String productIdentifier = guide.getProductIdentifier();
        int guideId = guide.getGuideId();
        // The menu item store is keyed by long, so the int guide id is widened before the lookup.
        Persistence.MENU_ITEMS_PERSISTENCE.get((long) guideId).resetMenuItemState();
        Persistence.clearGuideScope(guideId);
        Updater.removeLastTimeVersionChecked(context, guideId);
        deleteRecursively(new BundleLocationPersistence(context).getBundleDirectory(productIdentifier));
        // GuideSet is rebuilt only after the bundle directory has been deleted.
        GuideSet.initialize(context);
        Push.get(context).refresh();

        new GuideDeleted(productIdentifier).post();
        new GuideSetUpdated.Removed(productIdentifier).post();
    }

    /**
     * Children are deleted before their parent because File.delete cannot remove a directory that
     * still has entries. listFiles returns null for a plain file or a path that cannot be listed,
     * which ends the recursion at that point.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
