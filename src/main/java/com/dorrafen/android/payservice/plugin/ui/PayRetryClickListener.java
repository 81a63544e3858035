package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class PayRetryClickListener implements View.OnClickListener {
    final YijixPayerActivity activity;

    PayRetryClickListener(YijixPayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Retries payment with the method currently held in currentPayMethod.
        activity.pay(activity.currentPayMethod);
    }
}
