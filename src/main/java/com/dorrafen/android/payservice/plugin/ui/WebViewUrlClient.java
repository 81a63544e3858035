/*
 * Keeps link navigation inside the same WebView. Each requested URL is loaded there, and returning
 * true stops the system from handling it elsewhere.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewUrlClient extends WebViewClient {
    final WebViewActivity activity;

    WebViewUrlClient(WebViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
