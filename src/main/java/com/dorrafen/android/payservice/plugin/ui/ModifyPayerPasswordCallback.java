package com.dorrafen.android.payservice.plugin.ui;

import android.util.Log;

import com.net.client.model.request.entity.payload.RequestPayload;
import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

/**
 * Handles the reply to a pay-password change and reports the outcome as a toast.
 */
class ModifyPayerPasswordCallback extends CallbackHandler
{
	final ModifyPayerPasswordActivity activity;
	
    ModifyPayerPasswordCallback(ModifyPayerPasswordActivity act)
    {
        activity = act;
    }

    @Override
    protected void onResult(ConnectionRequest result)
    {
        UiHelper.dismissProgress();
        int functionId = result.getFunctionId();
        int messageType = result.getMessageType();
        // Only function 203 together with a message type of 101 is processed further. Anything
        // else shows the error info as the toast text.
        if(functionId != 203 || messageType != 101)
        {
            UiHelper.showToast(result.getErrorInfo(), false);
            return;
        }
        int resultCode = result.getErrorNo();
        // Error number 0 means success. Any other shows the error info as the toast text.
        if(resultCode == 0)
        {
            RequestPayload payload = result.getPayload();
            String success = payload.getString("success");
            String userId = payload.getString("userId");
            Log.v("YijixPayerTag", "success: " + success);
            Log.v("YijixPayerTag", "userId: " + userId);
            UiHelper.showToast("支付密码修改成功", false);
            return;
        } else
        {
        	UiHelper.showToast(result.getErrorInfo(), false);
            return;
        }
    }
}
