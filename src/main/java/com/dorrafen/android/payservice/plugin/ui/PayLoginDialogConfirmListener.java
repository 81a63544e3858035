/*
 * Dialog button listener that ends the login activity through PayResultHelper.finishWithCancel;
 * the dialog and the button index are both ignored.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;

import com.dorrafen.android.payservice.plugin.utility.PayResultHelper;

class PayLoginDialogConfirmListener implements DialogInterface.OnClickListener {
	final PayLoginActivity activity;
	PayLoginDialogConfirmListener(PayLoginActivity act) {
		activity = act;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		PayResultHelper.finishWithCancel(activity);
	}
}
