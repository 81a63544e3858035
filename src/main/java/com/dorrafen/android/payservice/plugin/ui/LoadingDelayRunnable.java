/*
 * Sets orderLoaded, then calls launchCheckOrderIfReady, which LoadingResponseHandler also calls
 * after setting tradeChecked.
 */
package com.dorrafen.android.payservice.plugin.ui;

class LoadingDelayRunnable implements Runnable {
	final LoadingActivity activity;

	LoadingDelayRunnable(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The splash time is over.
		activity.orderLoaded = true;
		activity.launchCheckOrderIfReady();
	}
}
