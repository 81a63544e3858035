package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class PayBackClickListener implements View.OnClickListener {
    final YijixPayerActivity activity;

    PayBackClickListener(YijixPayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This click opens the recharge page; it does not go back.
        activity.openRecharge();
    }
}
