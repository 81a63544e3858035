package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;

import com.dorrafen.android.payservice.plugin.utility.PayResultHelper;

class ErrorDialogListener implements DialogInterface.OnClickListener {
	final LoadingActivity activity;

	ErrorDialogListener(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An invalid order ends the payment flow through the failure path of PayResultHelper.
		PayResultHelper.finishWithFailure(activity);
	}
}
