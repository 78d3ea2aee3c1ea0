/*
 * Shows the create-user layout and finishes with RESULT_CANCELED when a
 * CredentialsPresenter.BackEvent arrives on the EventBus. It listens only between onCreate and
 * onDestroy.
 */
package com.sydato.android.app.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.model.CreateUserData;

import de.greenrobot.event.EventBus;

public class CompleteCreateUserActivity extends ObservableActivity {
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(CredentialsPresenter.BackEvent event) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_create_user);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void startForResult(Activity activity, int requestCode, CreateUserData data) {
        Intent intent = new Intent(activity, CompleteCreateUserActivity.class);
        // Posted sticky before launch so the data is still on the bus when the new screen's code
        // removes it. A later sticky post of the same class replaces it.
        EventBus.getDefault().postSticky(data);
        activity.startActivityForResult(intent, requestCode);
    }
}
