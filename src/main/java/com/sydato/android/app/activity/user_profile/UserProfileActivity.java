/*
 * Shows the current user's stored data in the profile container view when the activity is created.
 * The search button opens the connections search when the container shows page 0, and the message
 * search for any other page.
 */
package com.sydato.android.app.activity.user_profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.persistence.CurrentUserState;

/**
 * The signed-in user's own profile, opened from the settings screen: the header over the
 * connections and conversations tabs, with a search for the tab shown.
 */
public class UserProfileActivity extends ObservableActivity {
    /**
     * The container is set in onCreate, and the search click reads its current page.
     */
    private UserProfileContainerView mContainerView;

    public static void start(Context context) {
        // The intent carries no extras; the activity reads the user from CurrentUserState itself.
        context.startActivity(new Intent(context, UserProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        mContainerView = (UserProfileContainerView) findViewById(R.id.userProfileContainerView);
        // The user data is read once here and is not refreshed later in this class.
        mContainerView.setView(CurrentUserState.getInstance(this).getData());

        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is checked at tap time, so the search follows whichever tab is shown.
                if (mContainerView.getCurrentPage() == 0) {
                    UserProfileConnectionsSearchActivity.start(UserProfileActivity.this);
                } else {
                    UserProfileMessageSearchActivity.start(UserProfileActivity.this);
                }
            }
        });
    }
}
