/*
 * Handles server replies for the login screen, choosing a branch by function id, each with message
 * type 101, after always dismissing the progress dialog. A successful 301 reply stores the captcha
 * id and shows the decoded captcha image; 208 only logs the captcha bytes. 200 is the login
 * itself: success marks the application as processing, saves or clears the remembered account and
 * opens the main page, while failure clears and focuses the field named by the error text.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.util.Log;
import android.view.View;

import com.net.client.model.request.entity.payload.RequestPayload;
import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.ImageDecoder;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijiPreferences;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

class PayLoginResponseHandler extends CallbackHandler {
	final PayLoginActivity activity;
	PayLoginResponseHandler(PayLoginActivity act) {
		super();
		activity = act;
	}

	@Override
	protected void onResult(ConnectionRequest requestEvent) {
		UiHelper.dismissProgress();
		if (requestEvent.getFunctionId() == 301
				&& requestEvent.getMessageType() == 101) {
			if (requestEvent.getErrorNo() == 0){
				RequestPayload resultObj = requestEvent.getPayload();
				activity.showState(PageState.FINISH);
				activity.checkCodeUniqueId = resultObj
						.getString("captchaId");
				String captchaBytesString = resultObj.getString("captchaBytes");
				activity.checkCodeBitmap = activity.decodeBitmap(
								ImageDecoder.decode(captchaBytesString));
				activity.captchaImage.setImageBitmap(
						activity.checkCodeBitmap);
			} else {
				activity.showState(PageState.INITIAL);
				UiHelper.showToast(requestEvent.getErrorInfo(), false);
			}
		} else if (requestEvent.getFunctionId() == 208
				&& requestEvent.getMessageType() == 101) {
			if (requestEvent.getErrorNo() == 0) {
				RequestPayload resultObj = requestEvent.getPayload();
				String captchaBytesString = resultObj.getString("captchaBytes");
				Log.v("YijixPayerTag", "captchaStrings: " + captchaBytesString);
			} else {
				UiHelper.showToast(requestEvent.getErrorInfo(), false);
			}
		} else if (requestEvent.getFunctionId() == 200
				&& requestEvent.getMessageType() == 101) {
			// The payload is read before the error check because the failure branch also reads
			// error_no and loginMessage from it.
			RequestPayload resultObj = requestEvent.getPayload();
			if (requestEvent.getErrorNo() == 0) {
				String userId = resultObj.getString("userId");
				String loginMessage = resultObj
						.getString("loginMessage");
				((YijixPayerApplication) activity
						.getApplication()).setProcessing(true);
				// 保存状态
				if (activity.rememberAccountCheck.isChecked()) {
					YijiPreferences.getInstance().putString(
							"key_default_account_name",
							activity.accountEdit.getText().toString());
					YijiPreferences.getInstance().remove("key_default_account_password");
				} else {
					YijiPreferences.getInstance().remove("key_default_account_name");
					YijiPreferences.getInstance().remove("key_default_account_password");
				}
				Log.v("YijixPayerTag", "userId: " + userId);
				Log.v("YijixPayerTag", "loginMessage: " + loginMessage);
				// 跳转到主页面
				activity.gotoMain(userId);
			} else {
				String errorNo = resultObj
						.getString("error_no");
				String loginMessage = resultObj
						.getString("loginMessage");
				// The error text is matched by substring in this order: a check-code error clears
				// the check-code field, an unknown account clears the account field, a wrong login
				// password clears the password field; the first match wins and any other error
				// only shows the toast.
				if (requestEvent.getErrorInfo().contains("验证码错误")) {
					activity.checkCodeEdit.setText("");
					activity.checkCodeEdit.requestFocus();
				} else if (requestEvent.getErrorInfo().contains("不存在")) {
					activity.accountEdit.setText("");
					activity.accountEdit.requestFocus();
				} else if (requestEvent.getErrorInfo().contains("登录密码错误")) {
					activity.passwordEdit.setText("");
					activity.passwordEdit.requestFocus();
				}
				Log.v("YijixPayerTag", "event.getErrorInfo(): " + requestEvent.getErrorInfo());
				Log.v("YijixPayerTag", "error_no: " + errorNo);
				Log.v("YijixPayerTag", "loginMessage: " + loginMessage);
				// Failure resets the application's processing flag to false, undoing nothing since
				// only success sets it to true above.
				UiHelper.showToast(requestEvent.getErrorInfo(), false);
				((YijixPayerApplication) activity.getApplication()).setProcessing(false);
			}
		} else {
			// For any other reply the page leaves the loading state only when the loading
			// indicator is visible, then the error text is shown.
			if(activity.loadingNotify.getVisibility() == View.VISIBLE) {
				activity.showState(PageState.INITIAL);
			}
			UiHelper.showToast(requestEvent.getErrorInfo(), false);
		}
	}
}
