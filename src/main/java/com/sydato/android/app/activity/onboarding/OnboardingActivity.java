package com.sydato.android.app.activity.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.util.AnalyticsTrackerUtil;

/**
 * The first-launch introduction; ends with RESULT_OK when the user goes on.
 */
public class OnboardingActivity extends ObservableActivity {

    /**
     * The caller gets RESULT_OK only from the get-started button; leaving by Back gives the
     * default RESULT_CANCELED.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, OnboardingActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        findViewById(R.id.get_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Queues the exit once the screen shows (after its own entrance is processed), for
     * ActivityTrackingProcessor to track when the onboarding flow is left.
     */
    @Override
    protected void onResume() {
        // onResume runs on every return to this screen, so the exit event is queued again each
        // time.
        super.onResume();
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder().setEvent("GuidebookOnboardFlowExit").build());
    }
}
