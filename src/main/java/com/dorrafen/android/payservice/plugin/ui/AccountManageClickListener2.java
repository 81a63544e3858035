package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class AccountManageClickListener2 implements View.OnClickListener {
	final AccountManageActivity activity;
	AccountManageClickListener2(AccountManageActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.startModifyPayerPassword();
	}
}
