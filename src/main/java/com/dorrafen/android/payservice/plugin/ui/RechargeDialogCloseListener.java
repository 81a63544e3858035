/*
 * Dialog button listener that closes the recharge screen with RESULT_OK, whichever button was
 * pressed; the intent naming YijixPayerActivity is only handed back as result data and is not
 * started here.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class RechargeDialogCloseListener implements DialogInterface.OnClickListener {
	final RechargeActivity activity;
	RechargeDialogCloseListener(RechargeActivity act) {
		activity = act;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, YijixPayerActivity.class);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
