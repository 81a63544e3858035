/*
 * Dialog button handler for the payer screen that ends it as a successful payment through
 * PayResultHelper.finishWithSuccess, whichever button index is passed.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;

import com.dorrafen.android.payservice.plugin.utility.PayResultHelper;

class PayConfirmDialogListener implements DialogInterface.OnClickListener {
    final YijixPayerActivity activity;

    PayConfirmDialogListener(YijixPayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PayResultHelper.finishWithSuccess(activity);
    }
}
