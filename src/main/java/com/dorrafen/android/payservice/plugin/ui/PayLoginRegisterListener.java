/*
 * Click listener that calls the login activity's gotoRegister for each click, regardless of which
 * view raised it.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class PayLoginRegisterListener implements View.OnClickListener {
	final PayLoginActivity activity;

	PayLoginRegisterListener(PayLoginActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.gotoRegister();
	}

}
