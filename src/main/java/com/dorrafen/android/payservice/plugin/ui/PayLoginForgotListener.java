/*
 * Click listener that calls the login activity's gotoForgetPassword on each click, whatever view
 * raised it.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class PayLoginForgotListener implements View.OnClickListener {
	final PayLoginActivity activity;
	PayLoginForgotListener(PayLoginActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.gotoForgetPassword();
    }
}
