/*
 * Forwards any click to openRecharge on the YijixPayerActivity it was built with, ignoring the
 * clicked view.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class RechargeOpenListener implements View.OnClickListener {
    final YijixPayerActivity activity;

    RechargeOpenListener(YijixPayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openRecharge();
    }
}
