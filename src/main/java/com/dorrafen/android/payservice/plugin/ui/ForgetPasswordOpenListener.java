/*
 * Forwards any click to openForgetPassword on the YijixPayerActivity passed to its constructor,
 * ignoring the clicked view.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class ForgetPasswordOpenListener implements View.OnClickListener {
    final YijixPayerActivity activity;

    ForgetPasswordOpenListener(YijixPayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openForgetPassword();
    }
}
