/*
 * Reuses the profile connections adapter for search results, changing only the empty view to a
 * no-results layout.
 */
package com.sydato.android.app.activity.user_profile;

import android.content.Context;
import android.view.View;

import com.sydato.android.R;

public class UserProfileSearchConnectionsAdapter extends UserProfileConnectionsAdapter {
    public UserProfileSearchConnectionsAdapter(Context mContext, View.OnClickListener mClickListener) {
        super(mContext, mClickListener);
    }

    @Override
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_no_search_results;
    }
}
