/*
 * Opens a profile screen for a user held in a static field rather than in the intent. start stores
 * the user, optionally adds the guide as GuideParams extras, and launches; the layout does the
 * rest. The options menu reads the same static user to decide whether to offer editing.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.edit_settings.EditSettingsActivity;
import com.sydato.android.model.GuideParams;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.AccountUtil;

/**
 * A user's public profile (PublicProfileView). The user shown is kept here, outside the intent,
 * since not every kind of user can travel in one; the guide it is seen in travels as GuideParams.
 * On the signed-in user's own profile the menu offers to edit it.
 */
public class PublicProfileActivity extends ObservableActivity {

    /**
     * One slot for the whole process: starting another profile replaces it, and every instance
     * reads the latest value.
     */
    private static PublicUser sUser;

    public static void start(Context context, PublicUser user) {
        // A guide id of 0 means no guide, so no GuideParams extras are added.
        start(context, user, 0);
    }

    public static void start(Context context, PublicUser user, long guideId) {
        storeUser(user);
        Intent intent = new Intent(context, PublicProfileActivity.class);
        if (guideId > 0) {
            new GuideParams((int) guideId).setAsExtras(intent);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not itself an activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void storeUser(PublicUser user) {
        sUser = user;
    }

    public static PublicUser getStoredUser() {
        return sUser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_profile);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit item is added only when the stored user is the signed-in one; choosing it opens
        // EditSettingsActivity.
        if (AccountUtil.isCurrentUser(this, sUser)) {
            menu.add(Menu.NONE, R.id.editProfile, Menu.NONE, R.string.EDIT_PROFILE);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just closes this screen instead of navigating to a
        // parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.editProfile) {
            EditSettingsActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
