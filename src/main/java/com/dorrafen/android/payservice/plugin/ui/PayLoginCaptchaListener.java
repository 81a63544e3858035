/*
 * Click listener that asks the login activity to refresh its check-code image whenever the
 * attached view is clicked.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class PayLoginCaptchaListener implements View.OnClickListener {
    final PayLoginActivity activity;
    PayLoginCaptchaListener(PayLoginActivity act) {
        activity = act;
    }
    
    @Override
    public void onClick(View v) {
        activity.refreshCheckCode();
    }
}
