/*
 * Hosts a ScheduleContainerFragment in the schedule container and gives it a copy of the launching
 * intent's extras as its arguments.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.app.fragment.ScheduleContainerFragment;

/**
 * The schedule of the guide named by the intent's "guideId", on its own screen.
 */
public class ScheduleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        setTitle(R.string.SCHEDULE);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding another would stack two. A missing extras bundle becomes an empty one.
        if (savedInstanceState == null) {
            ScheduleContainerFragment fragment = new ScheduleContainerFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            getSupportFragmentManager().beginTransaction().add(R.id.schedule_container, fragment).commit();
        }
    }
}
