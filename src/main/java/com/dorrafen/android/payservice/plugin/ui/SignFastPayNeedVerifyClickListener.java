/*
 * Click listener that submits the entered verification code by calling submitVerifyCode on its
 * activity for each click.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class SignFastPayNeedVerifyClickListener implements View.OnClickListener {
	final SignFastPayNeedVerifyActivity activity;
	SignFastPayNeedVerifyClickListener(SignFastPayNeedVerifyActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.submitVerifyCode();
	}
}
