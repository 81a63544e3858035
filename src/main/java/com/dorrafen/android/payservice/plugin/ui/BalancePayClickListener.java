/*
 * Click handler that switches the payer screen to balance payment by passing PAYERBLANCE to
 * selectPayMode.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class BalancePayClickListener implements View.OnClickListener {
    final YijixPayerActivity activity;

    BalancePayClickListener(YijixPayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectPayMode(PayMode.PAYERBLANCE);
    }
}
