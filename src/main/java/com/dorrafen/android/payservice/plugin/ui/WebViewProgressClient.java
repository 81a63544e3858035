/*
 * Drives a WebViewActivity's progress bar and title from page loading callbacks. Partial progress
 * shows the bar and sets its value. Reaching 100 fills the bar, plays a finish animation on it and
 * hides it. Each page title that arrives is copied into the activity's title view.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorrafen.android.payservice.plugin.R;

class WebViewProgressClient extends WebChromeClient {
    final WebViewActivity activity;

    WebViewProgressClient(WebViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The max is set on every callback, so the 0 to 100 progress values map straight onto the
        // bar.
        activity.progressBar.setMax(100);
        if (newProgress < 100) {
            // The visibility is changed only when it differs, so repeated callbacks during one
            // load leave the bar as it is.
            if (activity.progressBar.getVisibility() != View.VISIBLE)
                activity.progressBar.setVisibility(View.VISIBLE);

            activity.progressBar.setProgress(newProgress);
        } else {
            activity.progressBar.setProgress(100);
            activity.loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.animation); // 加载动画资源文件
            activity.progressBar.startAnimation(activity.loadingAnimation); // 开始动画
            // INVISIBLE hides the bar but keeps its layout space, so the page content does not
            // shift when loading ends.
            activity.progressBar.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title view is updated before the super call, so it shows each title as soon as it
        // arrives.
        activity.titleView.setText(title);
        super.onReceivedTitle(view, title);
    }
}
