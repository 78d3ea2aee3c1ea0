/*
 * Adds an AttendeesFragment to its container on a fresh start, and closes when the action bar's up
 * button is tapped.
 */
package com.sydato.android.app.activity.attendees;

import android.os.Bundle;
import android.view.MenuItem;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.ModuleActivity;

/**
 * The attendees module on its own screen (AttendeesFragment), for the guide named by the
 * "guideId" extra.
 */
public class AttendeesActivity extends ModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendees);
        // Skipped on recreation, where the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.attendeesFragment, new AttendeesFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen instead of navigating to a parent; other items go on to
        // ModuleActivity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
