/*
 * Shows settings that depend on who is signed in, kept current by observing CurrentUserState from
 * onCreate until onDestroy. Each update relabels the account line. Only while a user is present
 * does that line open the profile and do the edit-settings and sign-out rows show.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.edit_settings.EditSettingsActivity;
import com.sydato.android.app.activity.user_profile.UserProfileActivity;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.util.AccountUtil;

/**
 * The app's settings: who is signed in (a tap opens their profile), editing their profile, and
 * signing out.
 */
public class GuidebookOptionsActivity extends ObservableActivity implements SmartObserver<CurrentUser> {

    private TextView account;
    private View editSettings;
    private View signOut;

    /**
     * Kept as one listener field so that update can attach it, or clear it with null, each time
     * the user changes.
     */
    private final View.OnClickListener openProfile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserProfileActivity.start(GuidebookOptionsActivity.this);
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuidebookOptionsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidebook_options);
        account = (TextView) findViewById(R.id.account);
        editSettings = findViewById(R.id.edit_settings);
        editSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditSettingsActivity.start(GuidebookOptionsActivity.this);
            }
        });
        signOut = findViewById(R.id.sign_out);
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtil.setUserSignedOut(GuidebookOptionsActivity.this);
            }
        });
        // Registered only after all three views are assigned, because update writes to each of
        // them.
        CurrentUserState.getInstance(this).addObserver(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered here, matching the registration in onCreate, so later user changes no
        // longer reach this finished screen's views.
        CurrentUserState.getInstance(this).deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(CurrentUser user) {
        // A null user means signed out: the line reads as not signed in, its click listener is
        // removed, and both account-only rows are hidden with GONE, so they take no space.
        account.setText(user != null ? getString(R.string.SIGNED_IN_AS, user.getName(this)) : getString(R.string.NOT_SIGNED_IN));
        account.setOnClickListener(user != null ? openProfile : null);
        editSettings.setVisibility(user != null ? View.VISIBLE : View.GONE);
        signOut.setVisibility(user != null ? View.VISIBLE : View.GONE);
    }
}
