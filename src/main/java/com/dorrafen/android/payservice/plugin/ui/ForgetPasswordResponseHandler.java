/*
 * Callback handler bound to the forgot-password activity. Its onResult takes no action for any
 * reply, so it neither dismisses progress nor reports errors.
 */
package com.dorrafen.android.payservice.plugin.ui;

import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;

class ForgetPasswordResponseHandler extends CallbackHandler {
    final ForgetPasswordActivity activity;

    ForgetPasswordResponseHandler(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(ConnectionRequest request) {

    }
}
