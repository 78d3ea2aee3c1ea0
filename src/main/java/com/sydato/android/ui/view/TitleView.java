package com.sydato.android.ui.view;

import android.app.ActionBar;
import android.view.Gravity;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GlobalsUtil;

/**
 * The guide container's title in the action bar: the guide's name while the drawer is open, else
 * the name of the selected menu item. It is the bar's own title, which a module's screen may set
 * in its turn (the album shows its name), so the bar shows one title.
 */
public class TitleView {

    private final ContainerActivity activity;

    private TitleView(ContainerActivity activity) {
        this.activity = activity;
    }

    public static TitleView create(ContainerActivity activity) {
        return new TitleView(activity);
    }

    public void refresh() {
        HackyDrawerLayout drawer = (HackyDrawerLayout) activity.findViewById(R.id.drawer);
        GuideMenuItem item = drawer.isDrawerOpen(Gravity.START) ? null
                : Persistence.MENU_ITEMS_PERSISTENCE.get(activity.guideId).getCurrentItem();
        ActionBar actionBar = activity.getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(item == null ? GlobalsUtil.GUIDE.getName() : item.getName());
    }
}
