/*
 * Handles the reply to a fast-pay verification submit, and always closes the progress indicator
 * first. A successful 414 reply with message type 101 shows a success toast, returns RESULT_OK and
 * closes the page. Every other outcome toasts the server's error info and leaves the page open for
 * another try.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;

import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

class FastPayVerifyResponseHandler extends CallbackHandler {
    final FastPayNeedVerifyActivity activity;

    FastPayVerifyResponseHandler(FastPayNeedVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(ConnectionRequest request) {
        //返回结果判断
        UiHelper.dismissProgress();
        if (request.getFunctionId() == 414 && request.getMessageType() == 101) {
            if (request.getErrorNo() == 0) {
                UiHelper.showToast("快捷支付成功", false);

                // The Intent carries no extras, so RESULT_OK itself is the whole result.
                Intent data = new Intent();

                activity.setResult(Activity.RESULT_OK, data);
                activity.closePage();
            } else {
                UiHelper.showToast(request.getErrorInfo(), false);
            }
        } else {
            UiHelper.showToast(request.getErrorInfo(), false);
        }

    }
}
