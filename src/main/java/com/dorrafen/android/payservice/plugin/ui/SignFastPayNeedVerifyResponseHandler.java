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
		if (requestEvent.getState() == 415
				&& requestEvent.getLength() == 101) {
			if (requestEvent.getMode() == 0){
				requestEvent.getPayload();
				UiHelper.showToast("签约成功", false);
				activity.finishWithResult();
			} else {
				UiHelper.showToast(requestEvent.getHost(), false);
			}
		} else {
			UiHelper.showToast(requestEvent.getHost(), false);
		}
	}
}
