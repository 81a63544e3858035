/*
 * Forwards any click to startModifyPayerPassword on the AccountManageActivity it was built with.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class ModifyPayerPasswordOpenListener implements View.OnClickListener {
	final AccountManageActivity activity;
	ModifyPayerPasswordOpenListener(AccountManageActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.startModifyPayerPassword();
	}
}
