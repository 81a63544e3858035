package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;

class ForgetPasswordDialogListener implements DialogInterface.OnClickListener {
	final ForgetPasswordActivity activity;

	ForgetPasswordDialogListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The password is reset; back to the screen that opened this one.
		activity.finish();
	}
}
