/*
 * Hosts a single MessagingFragment, handing it this activity's extras through
 * Util1.transferExtras, and closes when the Home button is pressed.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.sydato.android.app.activity.SingleFragmentActivity;
import com.sydato.android.util.Util1;

public class MessagingActivity extends SingleFragmentActivity {

    /**
     * The intent carries no extras, so a fragment started this way receives none.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MessagingActivity.class));
    }

    @Override
    protected Fragment makeFragment() {
        MessagingFragment fragment = new MessagingFragment();
        Util1.transferExtras(this, fragment);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this activity instead of navigating to a parent; every other item goes to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
