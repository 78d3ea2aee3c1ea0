package com.sydato.android.ui.view;

import android.app.ActionBar;
import android.view.Gravity;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GlobalsUtil;

/**
 * The guide container's title in the action bar: the guide's name while the drawer is open, else
 * the name of the selected menu item.
 */
public class TitleView extends TextView {

    private final ContainerActivity activity;

    private TitleView(ContainerActivity activity) {
        super(activity.getActionBar().getThemedContext());
        this.activity = activity;
        setTextAppearance(android.R.style.TextAppearance_DeviceDefault_Widget_ActionBar_Title);
    }

    /**
     * Puts a new title view into the activity's action bar in place of its plain title.
     */
    public static TitleView create(ContainerActivity activity) {
        TitleView titleView = new TitleView(activity);
        ActionBar actionBar = activity.getActionBar();
        actionBar.setCustomView(titleView);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        return titleView;
    }

    public void refresh() {
        HackyDrawerLayout drawer = (HackyDrawerLayout) activity.findViewById(R.id.drawer);
        GuideMenuItem item = drawer.isDrawerOpen(Gravity.START) ? null
                : Persistence.MENU_ITEMS_PERSISTENCE.get(activity.guideId).getCurrentItem();
        setText(item == null ? GlobalsUtil.GUIDE.getName() : item.getName());
    }
}
