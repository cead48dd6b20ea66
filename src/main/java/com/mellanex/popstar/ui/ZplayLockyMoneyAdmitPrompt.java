/*
 * Opens the address given to launch() in a WebView with JavaScript on. The address travels as the
 * "url" intent extra and is read back in onCreate. The back key steps through the page history
 * before it leaves the activity, and onDestroy releases the WebView.
 */
package com.mellanex.popstar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zplay.popstarjdb.huawei.R;

/**
 * Shows a page (the privacy policy or the service terms) inside the app, with a close icon.
 */
public class ZplayLockyMoneyAdmitPrompt extends Activity {
    private static final String TAG = "ZplayLockyMoneyAdmitPrompt";
    private static final String EXTRA_URL = "url";

    private WebView mWebView;

    /**
     * This is the only path that fills EXTRA_URL, so an activity started by any other intent gives
     * loadUrl no address.
     */
    public static void launch(Context context, String url) {
        Log.i(TAG, "launch " + url);
        Intent intent = new Intent(context, ZplayLockyMoneyAdmitPrompt.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zplay_locky_money_admit_prompt);

        mWebView = findViewById(R.id.locky_money_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links inside the page stay in this WebView instead of opening a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));

        findViewById(R.id.locky_money_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity only when the WebView has no earlier page to return to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so its resources are freed while the
        // activity still exists.
        mWebView.destroy();
        super.onDestroy();
    }
}
