/*
 * Dialog button listener for the sign screen whose onClick is empty, so pressing its button runs
 * no code of its own.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;

class SignFastPayDismissListener implements DialogInterface.OnClickListener {
	final SignFastPayActivity activity;
	SignFastPayDismissListener(SignFastPayActivity act) {
		activity = act;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// donothing
	}
}
