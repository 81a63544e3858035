package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class CheckOrderOkListener implements View.OnClickListener {
    final CheckOrderActivity activity;

    CheckOrderOkListener(CheckOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Confirming the order leads to the pay login page.
        activity.goToPayLogin();
    }
}
