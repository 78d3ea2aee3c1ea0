package com.sydato.android.app.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.activity.menu.MenuDelegate;
import com.sydato.android.activity.menu.MenuItems;
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.android.app.activity.notes.NoteActivity;
import com.sydato.android.guide.GuideMenuItemDao;
import com.sydato.android.persistence.Persistence;

import de.greenrobot.dao.query.WhereCondition;

/**
 * Opens the note of a session or a place, to write or edit it.
 */
public class NotesMenuItem extends MenuItems.Item {

    private final Activity activity;
    private final long guideId;
    private final ModuleDetailsContext.Module module;

    public NotesMenuItem(Activity activity, long guideId, ModuleDetailsContext.Module module, int icon) {
        super(activity.getString(R.string.NOTES), icon);
        this.activity = activity;
        this.guideId = guideId;
        this.module = module;
    }

    /**
     * Adds the item at idx when the content shows a session or a place and the guide has notes,
     * that is, its menu has a Notes module.
     */
    public static void addIfHasNotes(Activity activity, View content, long guideId, MenuDelegate.Observable menuObservable, int idx, int icon) {
        Context context = content.getContext();
        if (context instanceof ModuleDetailsContext && hasNotes(guideId)) {
            MenuItems.add(menuObservable, new NotesMenuItem(activity, guideId, ((ModuleDetailsContext) context).module, icon), idx);
        }
    }

    private static boolean hasNotes(long guideId) {
        return Persistence.GUIDE_SESSION.get(guideId).getGuideMenuItemDao().queryBuilder()
                .where(GuideMenuItemDao.Properties.Purpose.eq("Notes"), new WhereCondition[0]).count() > 0;
    }

    @Override
    public void action() {
        activity.startActivity(NoteActivity.getIntent(activity, (int) guideId, module.type, String.valueOf(module.id)));
    }
}
