/*
 * Click listener that forwards each click to the sign activity's onSignButtonClick method, without
 * inspecting the view.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class SignFastPayClickListener implements View.OnClickListener {
	final SignFastPayActivity activity;
	SignFastPayClickListener(SignFastPayActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.onSignButtonClick();
	}
}
