/*
 * Dialog button handler for the check-order screen that ends it as cancelled through
 * PayResultHelper.finishWithCancel, whichever button index is passed.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;

import com.dorrafen.android.payservice.plugin.utility.PayResultHelper;

class CheckOrderDialogListener implements DialogInterface.OnClickListener {
    final CheckOrderActivity activity;

    CheckOrderDialogListener(CheckOrderActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PayResultHelper.finishWithCancel(activity);
    }
}
