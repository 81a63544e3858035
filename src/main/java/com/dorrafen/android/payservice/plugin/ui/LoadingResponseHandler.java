package com.dorrafen.android.payservice.plugin.ui;

import android.util.Log;

import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;

/**
 * Handles the trade query sent by the loading screen. Any 401 reply, failed or not, counts as the
 * order having been checked.
 */
class LoadingResponseHandler extends CallbackHandler {
	final LoadingActivity activity;

	LoadingResponseHandler(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onResult(ConnectionRequest request) {
		if (request.getFunctionId() == 401 && request.getMessageType() == 101) {
			Log.v("YijixPayerTag", "queryOrder: " + request.getErrorNo() + " " + request.getErrorInfo());
			activity.tradeChecked = true;
			activity.launchCheckOrderIfReady();
		}
	}
}
