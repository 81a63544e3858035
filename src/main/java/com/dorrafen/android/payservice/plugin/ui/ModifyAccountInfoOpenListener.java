/*
 * Holds one AccountManageActivity, fixed at construction.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

/**
 * Forwards a click to the activity's startModifyAccountInfo.
 */
class ModifyAccountInfoOpenListener implements View.OnClickListener
{

	ModifyAccountInfoOpenListener(AccountManageActivity act)
	{
		activity = act;
	}
	/**
	 * Declared after the constructor but assigned in it, so it is set before any click can read
	 * it.
	 */
	final AccountManageActivity activity;
	@Override
	public void onClick(View view)
	{
		activity.startModifyAccountInfo();
	}
}
