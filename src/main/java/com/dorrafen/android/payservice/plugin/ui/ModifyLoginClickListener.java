/*
 * Forwards any click to changePassword on the held ModifyLoginPasswordActivity, and does not use
 * the clicked view.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class ModifyLoginClickListener implements View.OnClickListener {
	final ModifyLoginPasswordActivity activity;

	ModifyLoginClickListener(ModifyLoginPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.changePassword();
	}
}
