/*
 * Forwards any click to requestVerifyCode on the ForgetPasswordActivity it was built with, and
 * does not use the clicked view.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class FetchVerifyCodeClickListener implements View.OnClickListener {
	final ForgetPasswordActivity activity;

	FetchVerifyCodeClickListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestVerifyCode();
	}
}
