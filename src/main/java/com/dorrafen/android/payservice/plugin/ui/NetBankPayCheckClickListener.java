/*
 * Click listener that hands every click straight to the activity's gotoNetBank method, ignoring
 * which view was clicked.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class NetBankPayCheckClickListener implements View.OnClickListener {
	final NetBankPayCheckActivity activity;
	NetBankPayCheckClickListener(NetBankPayCheckActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.gotoNetBank();
	}
}
