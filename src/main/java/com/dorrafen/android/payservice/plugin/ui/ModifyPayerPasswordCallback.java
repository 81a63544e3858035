package com.dorrafen.android.payservice.plugin.ui;

import android.util.Log;

import com.sdk.core.data.model.map.payload.RequestPayload;
import com.sdk.core.net.protocol.response.ServiceResult;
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
    protected void onResult(ServiceResult result)
    {
        UiHelper.dismissProgress();
        int state = result.getState();
        int serviceId = result.getLength();
        // Only state 203 together with a getLength value of 101 is processed further. Anything
        // else shows getHost as the toast text.
        if(state != 203 || serviceId != 101)
        {
            UiHelper.showToast(result.getHost(), false);
            return;
        }
        int resultCode = result.getMode();
        // Mode 0 means success. Any other mode shows getHost as the toast text.
        if(resultCode == 0)
        {
            RequestPayload payload = result.getPayload();
            String success = payload.getString("success");
            String userId = payload.getString("userId");
            Log.v("YijixPayerTag", (new StringBuilder("success: ")).append(success).toString());
            Log.v("YijixPayerTag", (new StringBuilder("userId: ")).append(userId).toString());
            UiHelper.showToast("支付密码修改成功", false);
            return;
        } else
        {
        	UiHelper.showToast(result.getHost(), false);
            return;
        }
    }
}
