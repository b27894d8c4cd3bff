/*
 * A WebView fills the whole screen. The back key ends the activity through super.onBackPressed
 * rather than stepping back through the page history.
 */
package com.alnoza.stylebaby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page at "web_uri". Leaving it returns RESULT_OK with the same "web_uri".
 */
public class EditorWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("web_uri"));
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("web_uri", getIntent().getStringExtra("web_uri"));
        // The result must be set before super.onBackPressed finishes the activity, or it would not
        // reach the caller.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
