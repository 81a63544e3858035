/*
 * Dismisses the progress indicator first on every reply, then chooses the toast text.
 */
package com.dorrafen.android.payservice.plugin.ui;

import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

/**
 * Handles the reply to a login-password change and reports the outcome as a toast.
 */
class ModifyLoginCallback extends CallbackHandler {
	final ModifyLoginPasswordActivity activity;

	ModifyLoginCallback(ModifyLoginPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onResult(ConnectionRequest request) {
		UiHelper.dismissProgress();
		// Success needs all three: function id 209, message type 101 and error number 0. Any other
		// reply, including a reply to another function, shows its error text.
		if (request.getFunctionId() == 209 && request.getMessageType() == 101
				&& request.getErrorNo() == 0) {
			UiHelper.showToast("登录密码修改成功", false);
		} else {
			UiHelper.showToast(request.getErrorInfo(), false);
		}
	}
}
