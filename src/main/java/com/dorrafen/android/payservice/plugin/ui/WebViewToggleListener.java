/*
 * Click handler for the web page screen. If finishAfterLoad is set it opens the finish page;
 * otherwise it ends the screen with a result.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class WebViewToggleListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewToggleListener(WebViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        if (activity.finishAfterLoad) {
            activity.openFinishPage();
        } else {
            activity.finishWithResult();
        }
    }
}
