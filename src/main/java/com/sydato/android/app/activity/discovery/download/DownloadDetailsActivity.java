package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.network.ServiceRequest;
import com.sydato.android.network.UpdateHandler;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.GuideSet;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


/**
 * A guide's details before its download: icon, name, dates, place and description, with a button
 * that downloads it, and once it is downloaded, one that opens it.
 */
public class DownloadDetailsActivity extends ObservableActivity {

    public static final String GUIDE_ID = "guideId";
    public static final String CODE = "code";
    public static final String DOWNLOAD_METHOD = "downloadMethod";

    private int guideId;
    private String productIdentifier;
    private View downloadButton;
    private View openButton;
    private ProgressBar progressBar;
    private DownloadGuide download;

    /**
     * The code is the one the user redeemed the guide with, empty when none; the download
     * method tells how the user came to the guide (search, code, one_step: download at once).
     */
    public static Intent makeIntent(int guideId, String code, Context context, String downloadMethod) {
        return new Intent(context, DownloadDetailsActivity.class)
                .putExtra(GUIDE_ID, guideId)
                .putExtra(CODE, code)
                .putExtra(DOWNLOAD_METHOD, downloadMethod);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_details);
        guideId = getIntent().getIntExtra(GUIDE_ID, 0);
        downloadButton = findViewById(R.id.download);
        openButton = findViewById(R.id.open);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerActivity.start(DownloadDetailsActivity.this, guideId);
            }
        });
        refreshButtons();

        new ServiceRequest("/guides/" + guideId + "/", new Bundle(), this, "GET", "details" + guideId, detailsHandler);
    }

    /**
     * Receives the guide's details, {"data": {...}}, from the API.
     */
    private final Handler detailsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            String stream = msg.getData().getString("Stream");
            try {
                if (stream == null) {
                    throw new JSONException("No answer");
                }
                show(new JSONObject(stream).getJSONObject("data"));
            } catch (JSONException e) {
                Toast.makeText(DownloadDetailsActivity.this, R.string.ERROR_CHECK_CONNECTION, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (download != null) {
            download.cancel();
        }
        super.onDestroy();
    }

    private void show(JSONObject details) {
        productIdentifier = text(details, "product_identifier");
        ((TextView) findViewById(R.id.name)).setText(text(details, "name"));
        ((TextView) findViewById(R.id.dates)).setText(getDates(text(details, "start"), text(details, "end")));
        ((TextView) findViewById(R.id.description)).setText(text(details, "description"));
        JSONObject venue = details.optJSONObject("venue");
        List<String> place = new ArrayList<>();
        for (String key : new String[]{"name", "city", "state"}) {
            if (venue != null && !TextUtils.isEmpty(text(venue, key))) {
                place.add(text(venue, key));
            }
        }
        ((TextView) findViewById(R.id.place)).setText(TextUtils.join(", ", place));
        String icon = text(details, "icon");
        if (!TextUtils.isEmpty(icon)) {
            Picasso.with(this).load(icon).into((ImageView) findViewById(R.id.icon));
        }
        downloadButton.setEnabled(true);
        if ("one_step".equals(getIntent().getStringExtra(DOWNLOAD_METHOD)) && GuideSet.get().getDownloadedWithId(guideId) == null) {
            download();
        }
    }

    private void download() {
        if (productIdentifier == null || download != null) {
            return;
        }
        downloadButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        download = new DownloadGuide(this, guideId, productIdentifier, new UpdateHandler(guideId, this) {
            @Override
            protected void onProgress(int progress, int maximum) {
                progressBar.setMax(maximum);
                progressBar.setProgress(progress);
            }

            @Override
            protected void onFinished() {
                download = null;
                refreshButtons();
            }

            @Override
            protected void onError() {
                download = null;
                refreshButtons();
                Toast.makeText(DownloadDetailsActivity.this, R.string.DOWNLOAD_FAILED, Toast.LENGTH_LONG).show();
            }
        });
        // MetricsListener sends the event when the save completes, fails or is cancelled
        AnalyticsTrackerUtil.enqueueTrackingEvent(productIdentifier, new TrackerEventBuilder().setEvent("GuideDownload")
                .addProperty("guide_id", guideId)
                .addProperty("download_method", getIntent().getStringExtra(DOWNLOAD_METHOD))
                .build());
        TrackedSessionManager.getInstance(this).startSession(productIdentifier);
        download.start();
    }

    private void refreshButtons() {
        boolean downloaded = GuideSet.get().getDownloadedWithId(guideId) != null;
        progressBar.setVisibility(View.GONE);
        downloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        downloadButton.setEnabled(productIdentifier != null);
        openButton.setVisibility(downloaded ? View.VISIBLE : View.GONE);
    }

    /**
     * The guide's days, e.g. "May 12 – 13, 2026", from the API's yyyy-MM-dd'T'HH:mm:ss.
     */
    private String getDates(String start, String end) {
        if (start == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            long startTime = format.parse(start).getTime();
            long endTime = end == null ? startTime : format.parse(end).getTime();
            return DateUtils.formatDateRange(this, startTime, endTime,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String text(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }
}
