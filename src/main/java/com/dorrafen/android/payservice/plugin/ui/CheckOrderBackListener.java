package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class CheckOrderBackListener implements View.OnClickListener {
    final CheckOrderActivity activity;

    CheckOrderBackListener(CheckOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Going back from the order check leads to the pay login page.
        activity.goToPayLogin();
    }
}
