/*
 * Click handler for the fast-pay verify button. It submits the fast pay only when the verify code
 * field has at least one character; otherwise it toasts that the code is empty.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

import com.dorrafen.android.payservice.plugin.utility.UiHelper;

class VerifyCodeClickListener implements View.OnClickListener {
    final FastPayNeedVerifyActivity activity;

    VerifyCodeClickListener(FastPayNeedVerifyActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.verifyCodeEdit.length() == 0) {
            UiHelper.showToast("验证码为空", false);
            return;
        }

        activity.submitFastPay();
    }
}
