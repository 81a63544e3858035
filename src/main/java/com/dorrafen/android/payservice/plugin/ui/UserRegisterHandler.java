/*
 * Handles the registration reply, always closing the progress indicator first. A successful 201
 * reply with message type 101 toasts the server's success text, logs it with the new user id, and
 * moves on to the pay login page. Any other reply toasts its error info and keeps the registration
 * screen open.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.util.Log;

import com.net.client.model.request.entity.payload.RequestPayload;
import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

class UserRegisterHandler extends CallbackHandler {
    final UserRegister3Activity activity;

    UserRegisterHandler(UserRegister3Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(ConnectionRequest request) {
        //返回结果判断
        UiHelper.dismissProgress();
        if (request.getFunctionId() == 201 && request.getMessageType() == 101) {
            if (request.getErrorNo() == 0) {
                RequestPayload rp = request.getPayload();
                // The success message is read from the payload key success, not from error info.
                // userId is only logged here and is not stored.
                String successMsg = rp.getString("success");
                String userId = rp.getString("userId");
                UiHelper.showToast(successMsg, false);
                Log.v("YijixPayerTag", "success: " + successMsg);
                Log.v("YijixPayerTag", "userId: " + userId);
                // Only the success path leaves the registration screen.
                activity.goToPayLogin();
            } else {
                UiHelper.showToast(request.getErrorInfo(), false);
            }
        } else {
            UiHelper.showToast(request.getErrorInfo(), false);
        }

    }
}
