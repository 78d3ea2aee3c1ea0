/*
 * Relays seven of the activity's lifecycle and result callbacks to the shared activityObservable,
 * each one after the framework's own handling in super, so that helpers can follow the activity
 * without subclassing it. Creation reaches them through onPostCreate, which comes after the
 * subclass's onCreate has finished and the saved state has been restored.
 */
package com.sydato.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity whose callbacks can be followed by views and helpers that register an
 * ActivityDelegate with activityObservable.
 */
public class ObservableActivity extends AppCompatActivity {

    /**
     * Final and public, so subclasses and helpers share one observable for the activity's whole
     * life; delegates register on it instead of overriding these methods.
     */
    public final ActivityDelegate.Observable activityObservable = new ActivityDelegate.Observable();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        activityObservable.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityObservable.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityObservable.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Delegates see outState after super has saved the view hierarchy into it, so they can add
        // their own entries to the same bundle.
        super.onSaveInstanceState(outState);
        activityObservable.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        activityObservable.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityObservable.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        activityObservable.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
