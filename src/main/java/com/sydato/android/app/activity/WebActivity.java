package com.sydato.android.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a web page: the URL in the "dataSource" extra, else the link the activity was opened
 * with.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);

        String url = getIntent().getStringExtra("dataSource");
        // When both are present, the extra wins over the intent's data.
        webView.loadUrl(url != null ? url : getIntent().getDataString());
    }
}
