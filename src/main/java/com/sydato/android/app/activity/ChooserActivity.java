package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lets the user pick the app for an intent and hands that app's result back to whoever started
 * this screen for a result: the system chooser for the target intent and any extra initial
 * intents (EXTRA_INITIAL_INTENTS) set on the intent from createChooser.
 */
public class ChooserActivity extends Activity {

    private static final int CHOOSE_REQUEST_CODE = 1;

    public static Intent createChooser(Context context, Intent target, String title) {
        Intent intent = new Intent(context, ChooserActivity.class);
        intent.putExtra(Intent.EXTRA_INTENT, target);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a restore the system chooser is already open and its
        // result still comes back here.
        if (savedInstanceState == null) {
            Intent target = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
            Intent chooser = Intent.createChooser(target, getIntent().getStringExtra(Intent.EXTRA_TITLE));
            // Copied on, because Intent.createChooser builds a new intent with only the target and
            // the title.
            if (getIntent().hasExtra(Intent.EXTRA_INITIAL_INTENTS)) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, getIntent().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
            }
            startActivityForResult(chooser, CHOOSE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including RESULT_CANCELED when nothing is picked, goes back unchanged.
        setResult(resultCode, data);
        finish();
    }
}
