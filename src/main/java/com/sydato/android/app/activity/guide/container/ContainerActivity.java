package com.sydato.android.app.activity.guide.container;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.SignInProvider;
import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.app.activity.guide.container.menu.MenuItemsView;
import com.sydato.android.app.activity.guide.container.menu.MenuView;
import com.sydato.android.controller.Build;
import com.sydato.android.controller.urilauncher.FragmentResolver;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.messaging.GuideUpdateFinished;
import com.sydato.android.network.Updater;
import com.sydato.android.persistence.MenuItemsPersistence;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GlobalsUtil;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * An open guide: the selected menu item's module fills the screen, and the drawer holds the
 * guide's header, the sign-in prompt, the menu and the sponsor banner. A menu item whose link no
 * module shows is opened as a link. Opening the guide checks for a newer version when the last
 * check is older than UPDATE_CHECK_INTERVAL.
 */
public class ContainerActivity extends ModuleActivity implements SignInProvider {

    static final long UPDATE_CHECK_INTERVAL = TimeUnit.HOURS.toMillis(6);

    public String productIdentifier;

    private MenuItemsPersistence menuItemsPersistence;
    private DrawerView drawerView;
    private MenuView menuView;

    public static void start(Context context, int guideId) {
        context.startActivity(new Intent(context, ContainerActivity.class).putExtra(GUIDE_ID, guideId));
    }

    private final MenuItemsView.ItemListener itemListener = new MenuItemsView.ItemListener() {
        @Override
        public void onItemClicked(long itemId) {
            GuideMenuItem item = menuItemsPersistence.getItem(itemId);
            if (menuItemsPersistence.isSelectable(ContainerActivity.this, item)) {
                menuItemsPersistence.setCurrentItem(itemId);
                showItem(item);
                menuView.refreshItems();
            } else {
                try {
                    UriLauncher.launch(item.getUrl(), ContainerActivity.this);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContainerActivity.this, Build.getStringModNotSupported(ContainerActivity.this), Toast.LENGTH_LONG).show();
                }
            }
            drawerView.closeDrawer(Gravity.START);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productIdentifier = GlobalsUtil.GUIDE.getProductIdentifier();
        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);

        setContentView(R.layout.activity_container);
        drawerView = (DrawerView) findViewById(R.id.drawer);
        menuView = (MenuView) findViewById(R.id.scroll_view);
        menuView.setItemListener(itemListener);

        // With no module to show, the guide opens on its menu; the drawer's views are ready once
        // attached.
        if (savedInstanceState == null && !showItem(menuItemsPersistence.getCurrentItem())) {
            drawerView.post(new Runnable() {
                @Override
                public void run() {
                    drawerView.openDrawer(Gravity.START);
                }
            });
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (System.currentTimeMillis() - Updater.getLastTimeVersionChecked(this, guideId) >= UPDATE_CHECK_INTERVAL) {
            new Updater(GlobalsUtil.GUIDE, this).update(false);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Back steps the menu up a folder, then closes the drawer, then returns to the home item, and
     * only then leaves the guide.
     */
    @Override
    public void onBackPressed() {
        if (drawerView.onBackPressed()) {
            return;
        }
        if (drawerView.isDrawerOpen(Gravity.START)) {
            drawerView.closeDrawer(Gravity.START);
        } else if (menuItemsPersistence.previousItem()) {
            showItem(menuItemsPersistence.getCurrentItem());
            menuView.refreshFolder();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An update of this guide replaced its data: the guide opens again from it.
     */
    public void onEventMainThread(GuideUpdateFinished event) {
        if (event.guideId == guideId) {
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public String getSignInText() {
        return getString(R.string.NETWORK_WITH_OTHERS_ON, GlobalsUtil.GUIDE.getName());
    }

    /**
     * Shows the item's module; false when no module shows its link.
     */
    private boolean showItem(GuideMenuItem item) {
        Fragment fragment = item == null ? null : FragmentResolver.resolve(item.getUrl(), this);
        if (fragment == null) {
            return false;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        return true;
    }
}
