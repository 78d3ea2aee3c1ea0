/*
 * Hosts the login screen and offers static launchers for plain starts, starts from an activity and
 * starts from a fragment. The activity passes a sign-in result back to its own caller and closes.
 */
package com.sydato.android.app.activity.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.controller.abtesting.ABTestUtil;

public class LoginActivity extends ObservableActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_FORWARD_RESULT passes the result this activity sets on to the activity
        // that started the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        FragmentActivity activity = fragment.getActivity();
        // A fragment not attached to an activity has nothing to launch from, so the call does
        // nothing; startActivityFromFragment routes the result back to the fragment.
        if (activity != null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityFromFragment(fragment, intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 20: sign-in request, 648: error result
        if(requestCode == 20){
            // Only success and the error result close this screen and copy the code to the caller;
            // any other result, such as a cancel, keeps the login screen open.
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();

            } else if(resultCode == 648) {
                setResult(648);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login);
    }

    @Override
    protected void onPause() {
        // Pending A/B test events are sent each time the screen leaves the foreground.
        ABTestUtil.submitEvents();
        super.onPause();
    }
}
