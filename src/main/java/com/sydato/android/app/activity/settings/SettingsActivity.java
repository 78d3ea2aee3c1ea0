/*
 * Shows the API host the app is set to use, read once when the screen is created.
 */
package com.sydato.android.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;

/**
 * Settings for developers: the API server the app talks to.
 */
public class SettingsActivity extends ObservableActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is read only here, so a change to the system property shows only when the
        // screen is opened again.
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.api_host)).setText(Settings.getAPIHost(this));
    }
}
