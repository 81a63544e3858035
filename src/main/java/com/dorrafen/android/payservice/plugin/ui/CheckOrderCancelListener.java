/*
 * View click handler that ends the check-order screen as a cancelled payment through
 * PayResultHelper.finishWithCancel.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

import com.dorrafen.android.payservice.plugin.utility.PayResultHelper;

class CheckOrderCancelListener implements View.OnClickListener {
    final CheckOrderActivity activity;

    CheckOrderCancelListener(CheckOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PayResultHelper.finishWithCancel(activity);
    }
}
