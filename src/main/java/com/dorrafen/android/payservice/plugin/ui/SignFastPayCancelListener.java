package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;

class SignFastPayCancelListener implements DialogInterface.OnClickListener {
	final SignFastPayActivity activity;
	SignFastPayCancelListener(SignFastPayActivity act) {
		activity = act;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openVerifyPage(false);
	}
}
