package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class PayDetailClickListener implements View.OnClickListener {
    final YijixPayerActivity activity;

    PayDetailClickListener(YijixPayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This click opens the forgot-password page, not a payment detail.
        activity.openForgetPassword();
    }
}
