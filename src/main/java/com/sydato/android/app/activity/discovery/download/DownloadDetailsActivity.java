package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.activity.ObservableActivity;

/**
 * A guide's details before its download.
 */
public class DownloadDetailsActivity extends ObservableActivity {

    public static final String GUIDE_ID = "guideId";
    public static final String CODE = "code";
    public static final String DOWNLOAD_METHOD = "downloadMethod";

    /**
     * The code is the one the user redeemed the guide with, empty when none; the download
     * method tells how the user came to the guide (search, code, one_step).
     */
    public static Intent makeIntent(int guideId, String code, Context context, String downloadMethod) {
        return new Intent(context, DownloadDetailsActivity.class)
                .putExtra(GUIDE_ID, guideId)
                .putExtra(CODE, code)
                .putExtra(DOWNLOAD_METHOD, downloadMethod);
    }
}
