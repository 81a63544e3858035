/*
 * Dialog button handler for the payer screen that ends it as a cancelled payment through
 * PayResultHelper.finishWithCancel, whichever button index is passed.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;

import com.dorrafen.android.payservice.plugin.utility.PayResultHelper;

class PayCancelDialogListener implements DialogInterface.OnClickListener {
    final YijixPayerActivity activity;

    PayCancelDialogListener(YijixPayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PayResultHelper.finishWithCancel(activity);
    }
}
