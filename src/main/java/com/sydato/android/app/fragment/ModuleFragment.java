package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that shows one module of the open guide (feed, attendees, photos...). Modules put
 * their actions in the options menu.
 */
public class ModuleFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls the modules' onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }
}
