package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the system chooser for an intent, with any initial intents put on this activity's intent,
 * and hands the chosen app's result back to whoever started it.
 */
public class ChooserActivity extends Activity {

    private static final int CHOOSER_REQUEST_CODE = 1;

    public static Intent createChooser(Context context, Intent target, String title) {
        Intent intent = new Intent(context, ChooserActivity.class);
        intent.putExtra(Intent.EXTRA_INTENT, target);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent chooser = Intent.createChooser((Intent) getIntent().getParcelableExtra(Intent.EXTRA_INTENT),
                    getIntent().getStringExtra(Intent.EXTRA_TITLE));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, getIntent().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
            startActivityForResult(chooser, CHOOSER_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
