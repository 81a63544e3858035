/*
 * Click handler that switches the payer screen to net bank payment by passing PAYERNETBANK to
 * selectPayMode.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class NetBankPayClickListener implements View.OnClickListener {
    final YijixPayerActivity activity;

    NetBankPayClickListener(YijixPayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPayMode(PayMode.PAYERNETBANK);
    }
}
