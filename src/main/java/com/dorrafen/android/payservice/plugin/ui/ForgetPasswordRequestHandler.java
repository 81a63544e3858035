/*
 * Dismisses the progress indicator on every reply, then branches on function id and message type
 * 101. A successful 211 only toasts a confirmation, and any failure toasts the reply's error text.
 */
package com.dorrafen.android.payservice.plugin.ui;

import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

/**
 * Handles the code request (211) and the two password resets (212, 213). A successful reset shows
 * a dialog whose button closes the screen.
 */
class ForgetPasswordRequestHandler extends CallbackHandler {
	final ForgetPasswordActivity activity;

	ForgetPasswordRequestHandler(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onResult(ConnectionRequest request) {
		UiHelper.dismissProgress();
		if (request.getFunctionId() == 211 && request.getMessageType() == 101) {
			if (request.getErrorNo() == 0) {
				UiHelper.showToast("验证码已发送到您的手机，请查收", false);
			} else {
				UiHelper.showToast(request.getErrorInfo(), false);
			}
		} else if ((request.getFunctionId() == 212 || request.getFunctionId() == 213)
				&& request.getMessageType() == 101) {
			if (request.getErrorNo() == 0) {
				// Both resets share this dialog and text. Its button action is whatever
				// activity.dialogListener holds when the reply arrives.
				UiHelper.showConfirmDialog(activity, R.string.StrConfirmPayTitle, "密码重置成功", activity.dialogListener,
						null, R.drawable.title_icon_info, false);
			} else {
				UiHelper.showToast(request.getErrorInfo(), false);
			}
		} else {
			// Any other function id or message type lands here and toasts its error text, even
			// when its error number is 0.
			UiHelper.showToast(request.getErrorInfo(), false);
		}
	}
}
