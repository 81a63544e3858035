/*
 * Forwards any click to submitNewPassword on the held ForgetPasswordActivity, and does not use the
 * clicked view.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class ForgetPasswordOkClickListener implements View.OnClickListener {
	final ForgetPasswordActivity activity;

	ForgetPasswordOkClickListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitNewPassword();
	}
}
