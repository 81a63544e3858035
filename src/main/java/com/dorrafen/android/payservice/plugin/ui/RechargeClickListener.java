/*
 * Click listener that calls submitRecharge on its recharge activity whenever the attached view is
 * clicked.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class RechargeClickListener implements View.OnClickListener {
	final RechargeActivity activity;
	RechargeClickListener(RechargeActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.submitRecharge();
	}
}
