package com.sydato.android.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sydato.android.R;

/**
 * The two documents a new user agrees to: the terms of use (position 0) and the privacy policy.
 */
public class TermsAdapter extends ArrayAdapter<String> {

    public TermsAdapter(Context context) {
        // Position 0 is the terms of use and position 1 is the privacy policy.
        super(context, android.R.layout.simple_list_item_1,
                new String[]{context.getString(R.string.TERMS_OF_USE), context.getString(R.string.PRIVACY_POLICY)});
    }
}
