package com.sydato.android.app.activity.guide;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.activity.menu.MenuDelegate;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * A screen of one downloaded guide, named by the "guideId" extra (and "id", the item it shows, if
 * any). The guide becomes the open guide for its modules, and the menus pass through
 * menuObservable so that views and helpers can add to them.
 */
public class ModuleActivity extends ObservableActivity {

    public static final String GUIDE_ID = "guideId";
    public static final String ID = "id";

    public final MenuDelegate.Observable menuObservable = new MenuDelegate.Observable();

    public long guideId;
    public long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Guide guide = getGuideFromExtras();
        guideId = guide.getGuideId();
        id = getIdFromExtras();
        GlobalsUtil.GUIDE = guide;
        GlobalsUtil.GUIDE_ID = guideId;
        super.onCreate(savedInstanceState);
    }

    protected Guide getGuideFromExtras() {
        return GuideSet.get().getDownloadedWithId(getIntent().getIntExtra(GUIDE_ID, 0));
    }

    /**
     * The "id" extra, which EventActivity, EventAlertAlarm and ScheduleUtil put as a String.
     */
    protected long getIdFromExtras() {
        String id = getIntent().getStringExtra(ID);
        return id == null ? 0 : Long.parseLong(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuObservable.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuObservable.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menuObservable.onCreateContextMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        menuObservable.onContextItemSelected(item);
        return super.onContextItemSelected(item);
    }
}
