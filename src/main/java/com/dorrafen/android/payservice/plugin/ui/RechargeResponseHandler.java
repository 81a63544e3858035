/*
 * Handles the recharge submission reply: after dismissing the progress dialog, a successful
 * function-413 reply of message type 101 opens the success dialog, and any other reply shows the
 * server's error text.
 */
package com.dorrafen.android.payservice.plugin.ui;

import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

class RechargeResponseHandler extends CallbackHandler {
	final RechargeActivity activity;
	RechargeResponseHandler(RechargeActivity act) {
		super();
		activity = act;
	}

	@Override
	protected void onResult(ConnectionRequest requestEvent) {
		UiHelper.dismissProgress();
		if (requestEvent.getFunctionId() == 413
				&& requestEvent.getMessageType() == 101) {
			if (requestEvent.getErrorNo() == 0){
				activity.showSuccessDialog();
			} else {
				// A 413 failure shows a fixed recharge-failed message instead of the server's
				// error text.
				UiHelper.showToast("充值失败", false);
			}
		} else {
			UiHelper.showToast(requestEvent.getErrorInfo(), false);
		}
	}
}
