package com.sydato.android.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydato.android.activity.ObservableActivity;

/**
 * Shows the web page whose address is the "dataSource" extra, following its links in place.
 */
public class WebActivity extends ObservableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("dataSource"));
    }
}
