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
		if (requestEvent.getState() == 201
				&& requestEvent.getLength() == 101) {
			if (requestEvent.getMode() == 0) {
				activity.goToRegister3();
			} else {
				UiHelper.showToast(requestEvent.getHost(), false);
			}
		} else {
			UiHelper.showToast(requestEvent.getHost(), false);
		}
	}
}
