/*
 * Offers a signed-out user two ways in, sign up or sign in, and opens the chosen screen for a
 * result. The static starters open this screen from a context, an activity or a fragment.
 * Whichever path comes back with RESULT_OK also ends this screen with RESULT_OK, so the caller
 * only has to check one result.
 */
package com.sydato.android.app.activity.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;

/**
 * Asks a signed-out user to create an account or sign in, and finishes with RESULT_OK once either
 * succeeded.
 */
public class SignUpForkActivity extends ObservableActivity {

    /**
     * Request codes that tell the two child screens' results apart in onActivityResult.
     */
    private static final int REQUEST_SIGN_UP = 1;
    private static final int REQUEST_LOG_IN = 2;

    public static void start(Context context) {
        Intent intent = new Intent(context, SignUpForkActivity.class);
        // Starting an activity from a context outside any activity, such as the application, needs
        // a new task; an activity context starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SignUpForkActivity.class), requestCode);
    }

    /**
     * Does nothing while the fragment is detached.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // Started through the activity so that the result is delivered to the fragment's
            // onActivityResult with the given request code.
            activity.startActivityFromFragment(fragment, new Intent(activity, SignUpForkActivity.class), requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_fork);

        findViewById(R.id.sign_up_fork_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SignUpForkActivity.this, SignUpActivity.class), REQUEST_SIGN_UP);
            }
        });
        findViewById(R.id.sign_up_fork_log_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.startForResult(SignUpForkActivity.this, REQUEST_LOG_IN);
            }
        });
    }

    /**
     * A cancelled sign-up or sign-in comes back to the choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests with other codes, and any result other than RESULT_OK, leave this screen open.
        if ((requestCode == REQUEST_SIGN_UP || requestCode == REQUEST_LOG_IN) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
