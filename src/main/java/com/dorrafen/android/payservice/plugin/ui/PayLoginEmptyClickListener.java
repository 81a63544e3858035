/*
 * Click listener with an empty onClick body, so clicks reaching its view cause no action.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class PayLoginEmptyClickListener implements View.OnClickListener {
	final PayLoginActivity activity;
	PayLoginEmptyClickListener(PayLoginActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		// do nothing
	}
}
