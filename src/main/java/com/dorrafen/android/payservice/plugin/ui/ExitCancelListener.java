package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
	final LoadingActivity activity;

	ExitCancelListener(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Going on clears the block and moves on if both flags were set meanwhile.
		activity.cancelled = false;
		activity.launchCheckOrderIfReady();
	}
}
