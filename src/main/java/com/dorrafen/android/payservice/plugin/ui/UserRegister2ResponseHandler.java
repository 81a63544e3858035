/*
 * Handles the second registration step's reply: after the progress dialog is dismissed, a
 * successful function-201 reply of message type 101 moves on through goToRegister3, and any
 * failure or other reply shows the server's error text.
 */
package com.dorrafen.android.payservice.plugin.ui;

import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

class UserRegister2ResponseHandler extends CallbackHandler {
	final UserRegister2Activity activity;
	UserRegister2ResponseHandler(UserRegister2Activity act) {
		super();
		activity = act;
	}

	@Override
	protected void onResult(ConnectionRequest requestEvent) {
		UiHelper.dismissProgress();
		if (requestEvent.getFunctionId() == 201
				&& requestEvent.getMessageType() == 101) {
			if (requestEvent.getErrorNo() == 0) {
				activity.goToRegister3();
			} else {
				UiHelper.showToast(requestEvent.getErrorInfo(), false);
			}
		} else {
			UiHelper.showToast(requestEvent.getErrorInfo(), false);
		}
	}
}
