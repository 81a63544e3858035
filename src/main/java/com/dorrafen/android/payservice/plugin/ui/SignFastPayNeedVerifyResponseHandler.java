/*
 * Handles the reply to the verification-code submission. After the progress dialog is dismissed, a
 * successful function-415 reply of message type 101 shows a signing-succeeded toast and calls
 * finishWithResult; any failure or other reply shows the server's error text and does not finish
 * the activity.
 */
package com.dorrafen.android.payservice.plugin.ui;

import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

class SignFastPayNeedVerifyResponseHandler extends CallbackHandler {
	final SignFastPayNeedVerifyActivity activity;
	SignFastPayNeedVerifyResponseHandler(SignFastPayNeedVerifyActivity act) {
		super();
		activity = act;
	}

	@Override
	protected void onResult(ConnectionRequest requestEvent) {
		UiHelper.dismissProgress();
		if (requestEvent.getFunctionId() == 415
				&& requestEvent.getMessageType() == 101) {
			if (requestEvent.getErrorNo() == 0){
				UiHelper.showToast("签约成功", false);
				activity.finishWithResult();
			} else {
				UiHelper.showToast(requestEvent.getErrorInfo(), false);
			}
		} else {
			UiHelper.showToast(requestEvent.getErrorInfo(), false);
		}
	}
}
