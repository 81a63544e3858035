/*
 * Forwards any click to submitModifiedInfo on the held ModifyAccountInfoActivity, ignoring which
 * view was clicked.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class ModifyAccountInfoOkClickListener implements View.OnClickListener {
	final ModifyAccountInfoActivity activity;

	ModifyAccountInfoOkClickListener(ModifyAccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitModifiedInfo();
	}
}
