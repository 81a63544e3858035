/*
 * Click listener on the same finish-page activity that calls returnAndRetry for each click,
 * ignoring the clicked view.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class NetBankPayFinishRetryListener implements View.OnClickListener {
	final NetBankPayFinishActivity activity;
	NetBankPayFinishRetryListener(NetBankPayFinishActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.returnAndRetry();
	}
}
