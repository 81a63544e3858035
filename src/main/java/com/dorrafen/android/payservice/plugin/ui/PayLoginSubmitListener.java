/*
 * Click listener that starts a login attempt by calling the login activity's login method on each
 * click.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class PayLoginSubmitListener implements View.OnClickListener {
	final PayLoginActivity activity;
	PayLoginSubmitListener(PayLoginActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.login();
	}
}
