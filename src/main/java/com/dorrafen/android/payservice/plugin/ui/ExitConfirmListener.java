/*
 * Dialog listener that ends the payment flow from LoadingActivity by way of PayResultHelper.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;

import com.dorrafen.android.payservice.plugin.utility.PayResultHelper;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final LoadingActivity activity;

	ExitConfirmListener(LoadingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Ignores which button was pressed, so whatever button it is attached to cancels.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming leaves the payment flow with the cancel result.
		PayResultHelper.finishWithCancel(activity);
	}
}
