/*
 * Opens a URL in a full-screen WebView. launch puts the URL into an Intent extra and starts this
 * Activity, onCreate reads the URL back and loads it, and onDestroy releases the WebView.
 */
package com.yd.common.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an ad's landing page (click_url, or the video end page) in a WebView built in code.
 */
public class YdH5Activity extends Activity {

    //key of the URL in the intent
    private static final String EXTRA_URL = "url";

    /**
     * Created in onCreate and destroyed in onDestroy, so it is valid only between the two.
     */
    private WebView mWebView;

    /**
     * A context that is not an Activity starts the page in a new task.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, YdH5Activity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an Activity from a context that is
            // not an Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        // JavaScript is enabled so that the loaded page can run its scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the Activity that hosts it still
        // exists.
        mWebView.destroy();
        super.onDestroy();
    }
}
