/*
 * Handles the sign request reply for the fast-pay screen after dismissing the progress dialog. A
 * successful function-412 reply of message type 101 has five payload fields read and passed
 * together to handleSignResult; failures and other replies show the server's error text.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.util.Log;

import com.net.client.model.request.entity.payload.RequestPayload;
import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

class SignFastPayResponseHandler extends CallbackHandler {
	final SignFastPayActivity activity;
	SignFastPayResponseHandler(SignFastPayActivity act) {
		super();
		activity = act;
	}

	@Override
	protected void onResult(ConnectionRequest requestEvent) {
		UiHelper.dismissProgress();
		if (requestEvent.getFunctionId() == 412
				&& requestEvent.getMessageType() == 101) {
			Log.v("YijixPayerTag", "event.getFunctionId(): " + requestEvent.getFunctionId());
			if (requestEvent.getErrorNo() == 0){
				RequestPayload payload = requestEvent.getPayload();

				// A successful reply without a payload is dropped silently: handleSignResult is
				// not called and no toast is shown.
				if (payload != null) {
					String signApplyType = payload.getString("signApplyType");
					String seqId = payload.getString("seqId");
					String amount = payload.getString("amount");
					String bankName = payload.getString("bankName");
					String bankUrl = payload.getString("bankUrl");

					activity.handleSignResult(signApplyType, seqId, amount, bankName, bankUrl);
				}
			} else {
				UiHelper.showToast(requestEvent.getErrorInfo(), false);
			}
		} else {
			UiHelper.showToast(requestEvent.getErrorInfo(), false);
		}
	}
}
