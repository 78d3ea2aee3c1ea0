/*
 * Subclasses supply the fragment through makeFragment, and it is added to fragmentContainer once.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;

/**
 * A screen that shows one fragment, made by makeFragment when the screen has none yet.
 */
public abstract class SingleFragmentActivity extends ObservableActivity {

    protected abstract Fragment makeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Checking the container rather than savedInstanceState means makeFragment runs only when
        // no fragment is there, so a restored fragment is kept, not duplicated.
        if (fragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            fragmentManager.beginTransaction().add(R.id.fragmentContainer, makeFragment()).commit();
        }
    }
}
