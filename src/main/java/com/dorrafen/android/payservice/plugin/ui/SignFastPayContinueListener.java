/*
 * Dialog listener that calls openVerifyPage(false) on its SignFastPayActivity, making the same
 * call whichever dialog button it is attached to.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;

class SignFastPayContinueListener implements DialogInterface.OnClickListener {
	final SignFastPayActivity activity;
	SignFastPayContinueListener(SignFastPayActivity act) {
		activity = act;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openVerifyPage(false);
	}
}
