/*
 * Click listener that forwards any click on its view to changePayPassword on the activity it was
 * built with.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class ModifyPayerPasswordClickListener implements View.OnClickListener {
	final ModifyPayerPasswordActivity activity;
	ModifyPayerPasswordClickListener(ModifyPayerPasswordActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.changePayPassword();
	}
}
