package com.sydato.android.app.activity.registration;

import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;

/**
 * Creating an account: credentials, optionally linked provider accounts, then the profile. Ends
 * with RESULT_OK once the account exists and is signed in.
 */
public class SignUpActivity extends ObservableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity keeps no state of its own; everything shown comes from this layout.
        setContentView(R.layout.view_sign_up);
    }
}
