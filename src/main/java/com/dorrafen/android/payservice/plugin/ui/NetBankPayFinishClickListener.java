/*
 * Click listener that calls finishAndReturn on its finish-page activity for each click, without
 * looking at the view.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class NetBankPayFinishClickListener implements View.OnClickListener {
	final NetBankPayFinishActivity activity;
	NetBankPayFinishClickListener(NetBankPayFinishActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finishAndReturn();
	}
}
