/*
 * Click handler that switches the payer screen to fast payment by passing PANYERFAST to
 * selectPayMode.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class FastPayClickListener implements View.OnClickListener {
    final YijixPayerActivity activity;

    FastPayClickListener(YijixPayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.selectPayMode(PayMode.PANYERFAST);
    }
}
